/*
 * Sends this module's one-click login call through the shared request template, passing the
 * third-party parameter map unchanged to JGLoginRepository.loginJgOneClick.
 */
package com.ks.component.loginjg.core.request

import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.ILoginRequest
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import com.ks.component.loginjg.api.JGLoginRepository
import kotlinx.coroutines.CoroutineScope

/**
 * 三方登录
 */
class JGLoginRequest : ILoginRequest {

    override fun request(
        thirdPartParam: Map<String, String?>,
        loginParam: LoginParam?,
        pScope: CoroutineScope?,
        resultCallBack: LoginResult<AccoutInfo>?
    ) {
        // loginParam is not used here; the template gets the call, the optional callback and the
        // optional scope to run it in.
        RequestTemeplate.requestTemeplate(
            {
                JGLoginRepository.loginJgOneClick(thirdPartParam)
            },
            resultCallBack
            , pScope
        )
    }

}
