/*
 * Runs a login by phone number and SMS code. loginWrap checks its inputs and passes them to
 * requestLogin, which runs doubleRequest through RequestTemeplate on the activity's lifecycleScope
 * and reports the outcome to the callback. doubleRequest logs in on the IO dispatcher and stores
 * the returned token and refresh token in TokenHolder. For a returning user it then queries the
 * account and merges vip and user into the login data.
 */
package com.ks.component.baselogin.core.excuter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.api.AccountRepository
import com.ks.component.baselogin.api.BaseLoginRepository
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.base.LoginExcuterImpl
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.QRLoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import com.ks.component.network.TokenHolder
import com.ks.frame.net.bean.KsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 描述：
 *    登录流程包装 手机号短信验证码登录
 */
class MobileLoginExcuter : LoginExcuterImpl() {
    override fun loginWrap(
        activity: FragmentActivity?,
        loginParam: LoginParam?,
        resultCallBack: QRLoginResult<AccoutInfo>?,
    ): Boolean {
        // Returns false without starting a request if any of activity, param, mobile or smsCode is
        // null. These checks are what make the !! below hold.
        if (activity == null || loginParam == null || loginParam.mobile == null || loginParam.smsCode == null) return false
        requestLogin(
            activity,
            loginParam.mobile!!,
            loginParam.smsCode!!,
            resultCallBack
        )
        // True only means the request was started, not that login succeeded.
        return true
    }

    private fun requestLogin(
        activity: FragmentActivity,
        mobile: String,
        smsCode: String,
        resultCallBack: LoginResult<AccoutInfo>?,
    ) {
        RequestTemeplate.requestTemeplate(
            {
                doubleRequest(mobile, smsCode)
            },
            resultCallBack,
            activity.lifecycleScope
        )

    }

    /**
     * 登录并查询是否vip
     */
    private suspend fun doubleRequest(mobile: String, smsCode: String): KsResult<AccoutInfo> {
        val result = withContext(Dispatchers.IO) { BaseLoginRepository.loginMobile(mobile, smsCode) }
        if (result is KsResult.Success) {
            val accountData = result.data
            if (accountData == null) {
                return result
            }
            //保存tokebinds
            accountData.token?.token?.let { TokenHolder.setToken(it) }
            accountData.token?.refreshToken?.let { TokenHolder.setRefreshToken(it) }
            val userId = accountData.user?.userId
            // With no user id, the account query is skipped and the login result is returned as
            // is, with its tokens already saved.
            if (userId.isNullOrEmpty()) {
                return result
            }
            val firstLogin = accountData.user?.firstLogin
            if (firstLogin == true) {
                //是首次登入 不需要查询信息 直接向外拋处結果
                return result
            }
            //非首次登入查询VIP状态
            val accoutResult = withContext(Dispatchers.IO) { AccountRepository.accountQuery() }
            // If the query succeeds with data, that data's vip and user replace the login data's
            // fields. If it succeeds with null data, the login result is unchanged.
            if (accoutResult is KsResult.Success) {
                val accoutInfo = accoutResult.data
                //同步结果到result里面上
                if (accoutInfo != null) {
                    accountData.vip = accoutInfo.vip
                    accountData.user = accoutInfo.user
                }
                return result
            } else if (accoutResult is KsResult.Error) {
                // A failed account query returns its error instead of the login result, although
                // the tokens were already stored.
                return accoutResult
            } else {
                // Any other result kind keeps the login result.
                return result
            }
        } else {
            // A login that is not Success passes through unchanged, and no token is saved.
            return result
        }
    }
}
