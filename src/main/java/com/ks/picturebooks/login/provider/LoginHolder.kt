/*
 * Keeps the signed-in account as one in-memory AccoutInfo for the whole process, copies its tokens
 * into TokenHolder, and persists it as Base64-encoded JSON in a preference. On first access a
 * background coroutine restores the stored account and then posts readiness, so isLogined and the
 * getters can report no user until that LiveData fires. Login, logout and the reSet methods change
 * mUser first and then save it asynchronously on the IO dispatcher. Login and logout also notify
 * observers through LiveData and send a refresh event to React Native. Server re-queries merge
 * their results through reSetInfo and reSetVip.
 */
package com.ks.picturebooks.login.provider

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.Gson
import com.ks.component.basedata.AccoutInfo
import com.ks.component.basedata.TokenBind
import com.ks.component.basedata.User
import com.ks.component.basedata.Vip
import com.ks.component.basedata.VipInfo
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.request.AccountQueryRequest
import com.ks.component.baselogin.core.request.BaseLoginRequest
import com.ks.component.baselogin.core.request.MemberRequest
import com.ks.component.network.TokenHolder
import com.ks.component.tracker.delegate.KsTrackerDelegate
import com.ks.frame.deviceid.DeviceIdHolder
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.log.KsLog
import com.ks.frame.net.NetWorkStateManager
import com.ks.kvlight.KsPreference
import com.ks.picturebooks.base.app.InitState
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.base.utils.Base64Utils
import com.ks.picturebooks.base.utils.CommonUtil
import com.ks.picturebooks.provider.ILoginProvider
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.router.KsRouterHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

object LoginHolder : ILoginProvider {

    private const val KEY_SENSOR_ANONYMOUSID = "KEY_SENSOR_ANONYMOUSID"
    private const val KEY_USER = "key_user"
    /**
     * Receives true after login and false after logout.
     */
    private val mLoginStateLiveD = UnPeekLiveData<Boolean>()
    /**
     * Holds "userId@age", for example "42@5"; with no user the template yields "null@null".
     */
    private val mAgeChangeLiveD = MutableLiveData<String>()
    /**
     * Receives true once the startup restore attempt ends, whether it restored a user, failed, or
     * found nothing stored.
     */
    private val mUserParseReadyLiveD = MutableLiveData<Boolean>()

    /**
     * Base64 of the account JSON; an empty string means nothing is stored. asyncUserToSp writes it
     * and logoutInner clears it.
     */
    private var mLocalUserJosn by KsPreference(KEY_USER, "")
    private var mUser: AccoutInfo? = null
    var ksAnonymousId by KsPreference(KEY_SENSOR_ANONYMOUSID, "")

    init {
        GlobalScope.launch(Dispatchers.IO) {
            val t1 = System.currentTimeMillis()
            // Restores only if no usable user is present yet, so the stored copy does not
            // overwrite an account that login() set before this coroutine ran.
            if (mUser == null || !isValid()) {
                //本地存在
                if (!mLocalUserJosn.isNullOrEmpty()) {
                    try {
                        val gson = Gson()
                        // The value is written with fastjson in asyncUserToSp but read here with
                        // Gson, so the stored field names must suit both libraries.
                        mUser = gson.fromJson(Base64Utils.decodeToString(mLocalUserJosn!!), AccoutInfo::class.java)
                        // Network requests read their tokens from TokenHolder, so they are copied
                        // here; a missing token becomes an empty string.
                        TokenHolder.token = mUser?.token?.token ?: ""
                        TokenHolder.refreshToken = mUser?.token?.refreshToken ?: ""
                        val age = "${mUser?.user?.userId}@${mUser?.user?.age}"
                        mAgeChangeLiveD.postValue(age)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e("ylc", "本地恢复用户失败了")
                    }
                }
            }
            Log.e("ylc", "本地恢复用户信息耗时=${System.currentTimeMillis() - t1}")
            //初始化通知一下已经ok了
            mUserParseReadyLiveD.postValue(true)
        }
    }

    override fun init(context: Context) {
        super.init(context)
    }

    override fun getLoginStateLiveD(): UnPeekLiveData<Boolean> {
        return mLoginStateLiveD
    }

    override fun getAgeChangeLiveD(): MutableLiveData<String> {
        return mAgeChangeLiveD
    }

    /**
     * Posts only when the key differs from the current value, so a save that leaves userId and age
     * unchanged does not notify age observers.
     */
    private fun ageChangeEmit() {
        val age = "${mUser?.user?.userId}@${mUser?.user?.age}"
        if (age != mAgeChangeLiveD.value) {
            mAgeChangeLiveD.postValue(age)
        }
    }

    /**
     * Accepts an empty userId, whereas isLogined below requires a non-empty one.
     */
    private fun isValid(): Boolean {
        return mUser?.user?.userId != null
    }

    override fun isLogined(): Boolean {
        return !mUser?.user?.userId.isNullOrEmpty()
    }

    /**
     * ageChangeEmit runs before serializing, so observers see the new age key even if encoding
     * fails.
     */
    private fun asyncUserToSp() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val t1 = System.currentTimeMillis()
                ageChangeEmit()
                val acctStr = JSON.toJSONString(mUser)
                mLocalUserJosn = Base64Utils.encodeToString(acctStr)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("ylc", "asyncUserToSp 错误了")
            }
        }
    }

    /**
     * mUser and the tokens are set synchronously, so getters return the new account at once; the
     * save and the LiveData post complete later.
     */
    override fun login(bean: AccoutInfo?) {
        try {
            mUser = bean
            TokenHolder.token = bean?.token?.token ?: ""
            TokenHolder.refreshToken = bean?.token?.refreshToken ?: ""
            asyncUserToSp()
            KsLog.e("登录ok了")
            mLoginStateLiveD.postValue(true)
            //rn
            val eventParam = WritableNativeMap()
            eventParam.putString("eventName", "onRefreshUserInfoEvent")
            val loginProvider = KsRouterHelper.loginProvider()
            eventParam.putMap("params", loginProvider?.writeableUserInfo)
            val ksEventProvider = KsRouterHelper.ksEventProvider()
            ksEventProvider?.sendEvent(eventParam)
        } catch (e: Exception) {
            // Any failure is only printed; whatever was assigned before the failing step stays in
            // effect.
            e.printStackTrace()
        }
    }

   override fun logout() {
       // When online, the server logout runs first and local state is cleared in its callback
       // whatever the result code; offline, local state is cleared immediately.
       if (NetWorkStateManager.isNetworkAvailable()) {
           BaseLoginRequest().logout(null, object : LoginResult<Any> {
               override fun onResult(t: Any?, code: Int, msg: String?) {
                   logoutInner()
               }

               override fun onResultBegin() {}

               override fun onResultOver() {}
           })
       } else {
           logoutInner()
       }
    }

    val anonymousId: String
        get() = ksAnonymousId

    internal fun logoutInner() {
        mUser = null
        TokenHolder.token = ""
        TokenHolder.refreshToken = ""
        mLocalUserJosn = ""
        asyncUserToSp()
        mLoginStateLiveD.postValue(false)
        // Unlike login, the React Native event is sent only once the bridge has reported itself
        // initialised.
        if (InitState.isRnInit.value == true) {
            //rn
            val eventParam = WritableNativeMap()
            eventParam.putString("eventName", "onRefreshUserInfoEvent")
            val loginProvider = KsRouterHelper.loginProvider()
            eventParam.putMap("params", loginProvider?.writeableUserInfo)
            val ksEventProvider = KsRouterHelper.ksEventProvider()
            ksEventProvider?.sendEvent(eventParam)
        }
        // Other components learn of the account change through EventBus.
        EventBus.getDefault().post(LoginEventType(LoginEventType.UPDATE_ACCOUNT_INFO_TYPE))
    }

    override fun getUserId(): String? {
        return mUser?.user?.userId
    }


    override fun getUser(): AccoutInfo? {
        return mUser
    }

    override fun getToken(): String? {
        return mUser?.token?.token
    }

    override fun getFreshToken(): String? {
        return mUser?.token?.refreshToken
    }

    override fun getUserVip(): Vip? {
        return mUser?.vip
    }

    override fun isVip(): Boolean {
        // Only the exact status string "1" counts as VIP.
        return mUser?.vip?.vipStatus == "1"
    }

    override fun getUserStatus(): Int? {
        return mUser?.user?.status?.toInt()
    }



    override fun getJsonAppInfo(): JSONObject {
        val jsonObj = JSONObject()
        // Placeholder device ids are sent until the user has agreed to the protocol, because the
        // field must always carry a value.
        if (CommonUtil.isAgreeProtocol()) {
            jsonObj.put("deviceId", DeviceIdHolder.getDeviceid())
            jsonObj.put("appDeviceId", DeviceIdHolder.getAppDeviceId(HttpConfigHelper.getAppId()))
        } else {
            //必须上传一个值
            jsonObj.put("deviceId", "0000000000000000")
            jsonObj.put("appDeviceId", "0000000000000000")
        }
        jsonObj.put("appVersion", DeviceParamsUtils.getVersionName())
        jsonObj.put("channelId", "ks")
        jsonObj.put("sid", KsTrackerDelegate.sid)
        // ssid carries the same sid value.
        jsonObj.put("ssid", KsTrackerDelegate.sid)
        jsonObj.put("token", TokenHolder.token)
        jsonObj.put("refreshToken", TokenHolder.refreshToken)
        // vip has no fallback, while user below falls back to "{}" when absent.
        jsonObj.put("vip", JSON.toJSONString(mUser?.vip))
        jsonObj.put("user", mUser?.user?.let { JSON.toJSONString(it) } ?: "{}")
        return jsonObj
    }


    /**
     * Copies each getJsonAppInfo field as a string into a map that React Native can consume.
     */
    override fun getWriteableUserInfo(): WritableNativeMap {
        val map = WritableNativeMap()
        val jsonObj = getJsonAppInfo()
        map.putString("deviceId", jsonObj["deviceId"]?.toString())
        map.putString("appDeviceId", jsonObj["appDeviceId"]?.toString())
        map.putString("appVersion", jsonObj["appVersion"]?.toString())
        map.putString("channelId", jsonObj["channelId"]?.toString())
        map.putString("sid", jsonObj["sid"]?.toString())
        map.putString("ssid", jsonObj["ssid"]?.toString())
        map.putString("token", jsonObj["token"]?.toString())
        map.putString("refreshToken", jsonObj["refreshToken"]?.toString())
        map.putString("vip", jsonObj["vip"]?.toString())
        map.putString("user", jsonObj["user"]?.toString())
        return map
    }

    override fun getUserParseReadyLiveD(): LiveData<Boolean> {
        return mUserParseReadyLiveD
    }

    override fun reQueryUserInfo(callback: ((AccoutInfo?) -> Unit)?) {
        // Login state is captured before the request, so event 1002 is posted only on a transition
        // from logged out to logged in. Example: with no user and a server reply for user "42", an
        // empty AccoutInfo is created, filled with user and vip, and the event is posted.
        val logined = isLogined()
        AccountQueryRequest().accountQuery(null, object : LoginResult<AccoutInfo> {
            override fun onResult(t: AccoutInfo?, code: Int, msg: String?) {
                if (t != null) {
                    if (!t.user?.userId.isNullOrEmpty()) {
                        if (mUser == null) {
                            // A freshly created AccoutInfo carries no token, since reSetInfo below
                            // copies only the user and vip.
                            mUser = AccoutInfo()
                        }
                        reSetInfo(t.user, t.vip, null)
                        if (!logined){
                            EventBus.getDefault().post(LoginEventType(1002))
                        }
                    }
                }
                // The callback receives the server object, even when it is null or has no userId.
                callback?.invoke(t)
            }

            override fun onResultBegin() {}

            override fun onResultOver() {}
        })
    }

    override fun reQueryVipInfo(callback: ((AccoutInfo?) -> Unit)?) {
        // When logged out the request is skipped and the callback is never invoked.
        if (!isLogined()) {
            return
        }
        MemberRequest().vipBasicInfo(null, object : LoginResult<VipInfo> {
            override fun onResult(t: VipInfo?, code: Int, msg: String?) {
                if (t != null) {
                    if (!t.userVip?.vipStatus.isNullOrEmpty()) {
                        reSetVip(t.userVip, null)
                    }
                }
                // The callback receives the merged mUser, not the server reply.
                callback?.invoke(mUser)
            }

            override fun onResultBegin() {}

            override fun onResultOver() {}
        })
    }

    /**
     * If there is no user, the safe call skips the delegate, so block is not passed on and nothing
     * is saved.
     */
    override fun reSetVip(v: Vip?, block: (() -> Unit)?) {
        mUser?.reSetVip(v, block)
        if (mUser != null) {
            asyncUserToSp()
        }
    }

    override fun reSetUser(u: User?, block: (() -> Unit)?) {
        mUser?.reSetUser(u, block)
        if (mUser != null) {
            asyncUserToSp()
        }
    }

    override fun reSetInfo(u: User?, v: Vip?, block: (() -> Unit)?) {
        mUser?.reSetInfo(u, v, block)
        if (mUser != null) {
            asyncUserToSp()
        }
    }

    override fun reSetToken(t: TokenBind?, block: (() -> Unit)?) {
        mUser?.reSetToken(t, block)
        if (mUser != null) {
            asyncUserToSp()
        }
    }

    /**
     * The same pattern applies here: delegate to the account, then save only when a user exists.
     */
    override fun reSetAll(u: User?, v: Vip?, t: TokenBind?, block: (() -> Unit)?) {
        mUser?.reSetAll(u, v, t, block)
        if (mUser != null) {
            asyncUserToSp()
        }
    }

}
