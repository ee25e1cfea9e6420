/*
 * Adapts the WeChat login to the ILoginRequest contract by handing
 * WechatLoginRepository.loginWechat to the shared RequestTemeplate helper.
 */
package com.ks.component.loginwechat.core.request

import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.ILoginRequest
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import com.ks.component.loginwechat.api.WechatLoginRepository
import kotlinx.coroutines.CoroutineScope

class WechatLoginRequest : ILoginRequest {
    override fun request(
        thirdPartParam: Map<String, String?>,
        loginParam: LoginParam?,
        pScope: CoroutineScope?,
        resultCallBack: LoginResult<AccoutInfo>?
    ) {
        // The repository call is wrapped in a lambda, so the template runs it and reports to
        // resultCallBack within pScope.
        RequestTemeplate.requestTemeplate({WechatLoginRepository.loginWechat(thirdPartParam,loginParam)},resultCallBack,pScope)
    }

}
