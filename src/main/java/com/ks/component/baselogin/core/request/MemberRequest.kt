/*
 * Sends member and VIP queries by wrapping a MemberRepository call in a lambda and passing it,
 * with the callback and optional scope, to RequestTemeplate.requestTemeplate. The class has no
 * fields.
 */
package com.ks.component.baselogin.core.request

import com.ks.component.basedata.MemberInfo
import com.ks.component.basedata.VipInfo
import com.ks.component.baselogin.api.MemberRepository
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import kotlinx.coroutines.CoroutineScope

class MemberRequest {

    fun vipOpenPage(pScope: CoroutineScope? = null, resultCallBack: LoginResult<MemberInfo>? = null) {
        RequestTemeplate.requestTemeplate({MemberRepository.vipOpenPage()}, resultCallBack, pScope)
    }

    /**
     * Each method fixes the callback's result type, here VipInfo.
     */
    fun vipBasicInfo(pScope: CoroutineScope? = null, resultCallBack: LoginResult<VipInfo>? = null) {
        RequestTemeplate.requestTemeplate({MemberRepository.vipBasicInfo()}, resultCallBack, pScope)
    }

}
