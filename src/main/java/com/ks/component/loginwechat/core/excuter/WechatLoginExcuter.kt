/*
 * Logs a user in through WeChat: loginWrap gets an authorization result from WechatCaller,
 * requestLogin runs doubleRequest through RequestTemeplate on the activity's lifecycleScope, and
 * doubleRequest posts the WeChat profile fields to the login endpoint. After a successful login it
 * stores the returned tokens in TokenHolder. For users not on their first login it then queries
 * the account and merges vip and user into the login result, which reaches the caller through the
 * callback.
 */
package com.ks.component.loginwechat.core.excuter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.ks.component.baselogin.api.AccountRepository
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.base.LoginExcuterImpl
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.QRLoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import com.ks.component.loginwechat.api.WechatLoginRepository
import com.ks.component.network.TokenHolder
import com.ks.frame.net.bean.KsResult
import com.ks.frame.wechatlogin.WechatCaller
import com.ks.frame.wechatlogin.bean.LoginformParamWeixin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//Class of Wechat login excuter
class WechatLoginExcuter : LoginExcuterImpl() {

    override fun loginWrap(
        activity: FragmentActivity?,
        loginParam: LoginParam?,
        resultCallBack: QRLoginResult<AccoutInfo>?
    ): Boolean {
        // Returning false means login never started, and nothing is sent to the callback.
        if (activity == null) {
            return false
        }
        // A null code result (cancelled or failed authorization) is reported as a failure.
        WechatCaller.getCode(activity) { paramWx ->
            if (paramWx != null) {
                requestLogin(activity, paramWx, loginParam, resultCallBack)
            } else {
                resultCallBack?.onResult(null, -1)
            }
        }
        // True only means authorization has started; the outcome arrives later through
        // resultCallBack.
        return true
    }

    //Request login then obtain user info after login success
    private fun requestLogin(
        activity: FragmentActivity,
        paramWx: LoginformParamWeixin?,
        loginParam: LoginParam?,
        resultCallBack: LoginResult<AccoutInfo>?
    ) {
        // loginWrap passes only non-null values, so this check matters only for other callers.
        if (paramWx != null) {
            RequestTemeplate.requestTemeplate(
                { doubleRequest(paramWx, loginParam) },
                resultCallBack,
                activity.lifecycleScope
            )
        }
    }

    private suspend fun doubleRequest(
        paramWx: LoginformParamWeixin?,
        loginParam: LoginParam?
    ): KsResult<AccoutInfo> {
        // Null profile fields are still put into the map as null values.
        val result = withContext(Dispatchers.IO) {
            val map = HashMap<String, String?>()
            map["nickname"] = paramWx?.nickname
            map["headImgUrl"] = paramWx?.headImgUrl
            map["openid"] = paramWx?.openid
            map["unionId"] = paramWx?.unionId
            WechatLoginRepository.loginWechat(map, loginParam)
        }
        if (result is KsResult.Success) {
            if (result.data == null) {
                return result
            }
            // Tokens are stored before the account query, so they stay set even if that query
            // fails.
            result.data?.token?.token?.also {
                TokenHolder.setToken(it)
            }
            result.data?.token?.refreshToken?.also {
                TokenHolder.setRefreshToken(it)
            }
            // A missing or empty userId ends the flow with the login result unchanged.
            if (result.data?.user?.userId.isNullOrEmpty()) {
                return result
            }
            //Account details are only queried for returning users
            if (result.data?.user?.firstLogin == true) {
                return result
            }

            val account = withContext(Dispatchers.IO) {
                AccountRepository.accountQuery()
            }
            // Success with null data keeps the login result as it is. An Error replaces the whole
            // result, even though the tokens are already stored.
            if (account is KsResult.Success) {
                account.data?.also {
                    result.data?.vip = it.vip
                    result.data?.user = it.user
                }
            } else if (account is KsResult.Error) {
                return account
            }
            return result
        }

        // Results that are not a success are passed through unchanged.
        return result
    }

}
