/*
 * Wraps a token refresh: the suspending TokenRepository call is passed as a lambda to
 * RequestTemeplate.requestTemeplate, along with the optional callback and scope.
 */
package com.ks.component.baselogin.core.request

import com.ks.component.basedata.AccoutBind
import com.ks.component.baselogin.api.TokenRepository
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import kotlinx.coroutines.CoroutineScope

class TokenRequest {

    /**
     * Scope and callback both default to null, so callers may leave out either one.
     */
    fun tokenRefresh(refreshToken: String, pScope: CoroutineScope? = null, resultCallBack: LoginResult<AccoutBind>? = null) =
        RequestTemeplate.requestTemeplate({ TokenRepository.tokenRefresh(refreshToken) }, resultCallBack, pScope)
}
