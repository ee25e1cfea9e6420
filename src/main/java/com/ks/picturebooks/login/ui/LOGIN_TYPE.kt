package com.ks.picturebooks.login.ui

import java.io.Serializable

/**
 * Serializable so a value can be put in a Bundle or Intent extra.
 */
enum class LOGIN_TYPE:Serializable{
    AGREEMENT,//用户协议
    LOGIN,//登录页面
    MOBILE_BIND_WX,//微信验证码页面
    MOBILE_BIND_HW,//华为账号绑定手机号
    MOBILE_BIND_VV,//VV账号绑定手机号
    ONE_KEY_LOGIN,//一键登录还是手机号登录
    BABY_INFO,//宝宝信息
}
