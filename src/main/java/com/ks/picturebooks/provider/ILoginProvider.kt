package com.ks.picturebooks.provider

import android.content.Context

import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.component.basedata.AccoutInfo
import com.ks.component.basedata.TokenBind
import com.ks.component.basedata.User
import com.ks.component.basedata.Vip

/**
 * Account state service; the LiveData members let observers react to login, age and user parsing
 * changes.
 */
interface ILoginProvider : IProvider {

    fun logout()
    val userStatus:Int?
    val user:AccoutInfo
    val jsonAppInfo : JSONObject
    val writeableUserInfo:WritableNativeMap
    val userVip : Vip
    val isVip:Boolean
    val isLogined:Boolean
    val loginStateLiveD:LiveData<Boolean>
    val ageChangeLiveD:LiveData<String>
    val userParseReadyLiveD:LiveData<Boolean>
    val userId:String
    fun login(bean: AccoutInfo)
    /**
     * The optional block runs after the reset is applied; each reSet variant replaces only the
     * parts it takes.
     */
    fun reSetInfo(user: User, vip: Vip, block: (() -> Unit)? = null)
    fun reSetVip(vip: Vip, block: (() -> Unit)? = null)
    fun reSetUser(user: User, block: (() -> Unit)? = null)
    fun reSetToken(bind: TokenBind, block: (() -> Unit)? = null)
    fun reSetAll(user: User, vip: Vip, bind: TokenBind, block: (() -> Unit)? = null)

    /**
     * Fetches again from the server and hands back the updated AccoutInfo when a callback is
     * given.
     */
    fun reQueryVipInfo(callback: ((AccoutInfo) -> Unit)? = null)

    fun reQueryUserInfo(callback: ((AccoutInfo) -> Unit)? = null)

    fun getToken(): String?
    fun getFreshToken() : String?

    override fun init(context: Context) {
    }
}
