package com.ks.component.basedata

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//用户信息
@Parcelize
data class User(
    //用户
    var appUserId: String? = null,
    //生日
    var birthday: String? = null,

    //头像
    var headImgUrl: String? = null,
    //头像id
    var headImgId: String? = null,

    //登陆类型
    var loginType: String? = null,
    //电话
    var mobile: String? = null,

    //年龄
    var age: String? = null,
    //昵称
    var nickname: String? = null,
    var openId: String? = null,
    //性别
    var sex: String? = null,
    var status: String? = null,
    var unionId: String? = null,
    var userId: String? = null,

    //true 首次登录
    var firstLogin: Boolean? = null,

    //是否显示中间级页面（已绑定原手机号）
    var showOriginalMobileLoginFlag: Boolean? = null
) : Parcelable
