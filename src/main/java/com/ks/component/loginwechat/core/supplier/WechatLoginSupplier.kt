/*
 * Plugs WeChat into the generic login flow as an ILoginSupplier. init registers the app with
 * WechatCaller only when both the app id and the secret are non-empty. getThirdParam asks
 * WechatCaller for an authorization result and passes the nickname, headImgUrl, openid and unionId
 * fields to the caller's block as a map. The supplier keeps no state of its own. Each call to
 * getLoginExcuter or getLoginRequest builds a fresh WechatLoginExcuter or WechatLoginRequest, and
 * the request performs the server login with those parameters.
 */
package com.ks.component.loginwechat.core.supplier

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ks.component.baselogin.ILoginRequest
import com.ks.component.baselogin.ILoginSupplier
import com.ks.component.baselogin.IRollBack
import com.ks.component.baselogin.core.base.LoginExcuter
import com.ks.component.baselogin.utils.LoginEnvDelegate
import com.ks.component.loginwechat.core.excuter.WechatLoginExcuter
import com.ks.component.loginwechat.core.request.WechatLoginRequest
import com.ks.frame.wechatlogin.WechatCaller

class WechatLoginSupplier:ILoginSupplier {
    override fun init(context: Context, delegate: LoginEnvDelegate,isDebug:Boolean,wxAppId: String?, wxAppSercrite: String?) {
        // If either value is null or empty, registration is skipped and only an error is logged,
        // so the caller gets no failure signal.
        if(wxAppId.isNullOrEmpty()||wxAppSercrite.isNullOrEmpty())
        {
            Log.e("ylc","提醒：微信参数没有传哟")
            return
        }

        //App预先注册
        WechatCaller.registerApp(context, wxAppId, wxAppSercrite)
    }

    /**
     * The same fixed value is returned on every call, whether or not init ran.
     */
    override fun loginType(): Int = 25002


    override fun getThirdParam(
        activity: FragmentActivity,
        block: ((HashMap<String, String>) -> Unit)?,
        rollback: IRollBack?
    ) {
        // The block is only invoked from the WechatCaller callback; a cancelled or failed
        // authorization (null result) goes to rollback instead.
        WechatCaller.getCode(activity) {
            if (it == null) {
                // Rollback gets an empty map, code -1 and null. When a result arrives but block is
                // null, nothing is called at all.
                rollback?.onUseInfoResult(HashMap(), -1, null)
            } else if (block != null) {
                val params = HashMap<String, String?>()
                params["nickname"] = it.nickname
                params["headImgUrl"] = it.headImgUrl
                params["openid"] = it.openid
                params["unionId"] = it.unionId
                // Missing user fields are passed on as null values
                @Suppress("UNCHECKED_CAST")
                block(params as HashMap<String, String>)
            }
        }
    }

    override fun getLoginExcuter(): LoginExcuter = WechatLoginExcuter()

    override fun getLoginRequest(): ILoginRequest = WechatLoginRequest()

}
