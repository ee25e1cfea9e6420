/*
 * Wraps each login-related BaseLoginRepository call in a lambda and passes it, with the callback
 * and scope, to RequestTemeplate.requestTemeplate. The repository call runs only when
 * requestTemeplate invokes that lambda, not when these methods are called. The class has no
 * fields, so any instance works.
 */
package com.ks.component.baselogin.core.request

import com.ks.component.basedata.AccoutInfo
import com.ks.component.basedata.CheckBindMobile
import com.ks.component.baselogin.api.BaseLoginRepository
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import kotlinx.coroutines.CoroutineScope

class BaseLoginRequest {

    /**
     * The lambda captures loginType and loginName, so the values passed here are the ones sent.
     */
    fun loginCheckBindMobile(loginType: String, loginName: String, pScope: CoroutineScope? = null, resultCallBack: LoginResult<CheckBindMobile>? = null) {
        RequestTemeplate.requestTemeplate({BaseLoginRepository.loginCheckBindMobile(loginType, loginName)}, resultCallBack, pScope)
    }

    /**
     * RequestLauncher calls this for request type 11000.
     */
    fun loginStatusQuery(pScope: CoroutineScope? = null, resultCallBack: LoginResult<Any>? = null) {
        RequestTemeplate.requestTemeplate({BaseLoginRepository.loginStatusQuery()}, resultCallBack, pScope)
    }

    fun loginMobile(mobile: String, smsCode: String, pScope: CoroutineScope? = null, resultCallBack: LoginResult<AccoutInfo>? = null) {
        RequestTemeplate.requestTemeplate({BaseLoginRepository.loginMobile(mobile, smsCode)}, resultCallBack, pScope)
    }

    fun loginSmsCodeGet(mobile: String, pScope: CoroutineScope? = null, resultCallBack: LoginResult<Any>? = null) {
        RequestTemeplate.requestTemeplate({BaseLoginRepository.loginSmsCodeGet(mobile)}, resultCallBack, pScope)
    }

    /**
     * The call follows the same pattern as the others, with Any as the result type.
     */
    fun logout(pScope: CoroutineScope? = null, resultCallBack: LoginResult<Any>? = null) {
        RequestTemeplate.requestTemeplate({BaseLoginRepository.logout()}, resultCallBack, pScope)
    }
}
