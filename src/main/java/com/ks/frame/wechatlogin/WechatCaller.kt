/*
 * Logs in with WeChat in two stages. First it sends an authorization request through the
 * registered api and keeps the caller's callback in pending. Then it takes the code that
 * BaseWxEntryActivity passes to onAuthResp and exchanges it on an IO thread for an access token
 * and the user's profile. Finally it delivers the result to that callback on the main thread.
 * registerApp must run first: without it, api is null and every login ends in null at once.
 */
package com.ks.frame.wechatlogin

import android.app.Activity
import android.content.Context
import com.ks.frame.wechatlogin.bean.LoginformParamWeixin
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

/**
 * 微信登录：注册 app，拉起微信授权拿 code，再用 code 换取用户信息。
 * 授权结果由 BaseWxEntryActivity 交回 onAuthResp；未安装微信、取消或拒绝时回调 null。
 */
object WechatCaller {
    private const val SNS_API = "https://api.weixin.qq.com/sns/"
    /**
     * appId and appSecret are set by registerApp and read later when the code is exchanged.
     */
    private var appId: String? = null
    private var appSecret: String? = null
    private var api: IWXAPI? = null
    /**
     * The callback of the login in progress. A later getCode replaces it, so the earlier caller is
     * never called back.
     */
    private var pending: ((LoginformParamWeixin?) -> Unit)? = null

    fun registerApp(context: Context, appId: String, appSecret: String) {
        this.appId = appId
        this.appSecret = appSecret
        // The application context keeps the api from holding on to an Activity.
        api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        api?.registerApp(appId)
    }

    /** 注册后的微信 api，未注册时为 null */
    fun getIWXAPI(context: Context?): IWXAPI? = api

    fun isWXAppInstalled(context: Context?): Boolean = api?.isWXAppInstalled ?: false

    /** 拉起微信授权，结果（用户信息或 null）在主线程回调 */
    fun getCode(activity: Activity?, callback: (LoginformParamWeixin?) -> Unit) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "ks_login_" + System.currentTimeMillis()
        // Set before sending, so the response cannot arrive before the callback is stored.
        pending = callback
        // A null api or a failed send clears pending and reports null immediately.
        if (api?.sendReq(req) != true) {
            pending = null
            callback(null)
        }
    }

    /** 微信返回的授权结果 */
    internal fun onAuthResp(resp: SendAuth.Resp) {
        // Clearing pending first makes each callback fire at most once; a response with nothing
        // pending is dropped.
        val callback = pending ?: return
        pending = null
        // Cancel, deny or any other error code ends the login with null, as does a missing code.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || resp.code == null) {
            callback(null)
            return
        }
        // Both requests block on the network, so they run on IO, and only the callback switches
        // back to Main.
        GlobalScope.launch(Dispatchers.IO) {
            val info = try {
                userInfo(resp.code)
            } catch (e: Exception) {
                // Network or JSON failures become errorCode -1 carrying the exception's message,
                // rather than null.
                LoginformParamWeixin(errorCode = -1, errorMsg = e.message)
            }
            withContext(Dispatchers.Main) { callback(info) }
        }
    }

    /** code 换 access_token，再取用户信息；微信返回的 errcode 放进 errorCode */
    private fun userInfo(code: String): LoginformParamWeixin {
        // The code is single use: a response containing errcode ends the exchange before the
        // profile is requested.
        val token = get("oauth2/access_token?appid=${enc(appId)}&secret=${enc(appSecret)}&code=${enc(code)}&grant_type=authorization_code")
        if (token.has("errcode")) return error(token)
        val user = get("userinfo?access_token=${enc(token.optString("access_token"))}&openid=${enc(token.optString("openid"))}")
        if (user.has("errcode")) return error(user)
        return LoginformParamWeixin(
            openid = user.optString("openid"), nickname = user.optString("nickname"),
            sex = user.optString("sex"), province = user.optString("province"),
            city = user.optString("city"), country = user.optString("country"),
            headImgUrl = user.optString("headimgurl"), unionId = user.optString("unionid", null),
            language = user.optString("language", null), privilege = user.optJSONArray("privilege")?.toString()
        )
    }

    /**
     * A response with errmsg but no numeric errcode gets -1.
     */
    private fun error(json: JSONObject) =
        LoginformParamWeixin(errorCode = json.optInt("errcode", -1), errorMsg = json.optString("errmsg"))

    /**
     * A null value, such as appId before registration, is encoded as an empty parameter.
     */
    private fun enc(s: String?) = URLEncoder.encode(s ?: "", "UTF-8")

    /**
     * readText performs a blocking GET; a non-JSON body makes JSONObject throw, which is caught in
     * onAuthResp.
     */
    private fun get(path: String) = JSONObject(URL(SNS_API + path).readText())
}
