/*
 * Contract for sending a login from third-party parameters, optionally in a caller's coroutine
 * scope, with the account result delivered through a callback.
 */
package com.ks.component.baselogin

import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.callback.LoginResult

import kotlinx.coroutines.CoroutineScope

interface ILoginRequest {

    fun request(thirdPartParam: Map<String, String?>, loginParam: LoginParam?,
                pScope: CoroutineScope? = null,
                resultCallBack :LoginResult<AccoutInfo>?=null)
}
