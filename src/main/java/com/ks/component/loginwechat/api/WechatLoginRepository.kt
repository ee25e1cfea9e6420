/*
 * Builds and sends the WeChat login request. loginWechat() combines the phone login fields with
 * the WeChat profile map into a JSON body and posts it through a lazily created
 * BaseLoginApiService. The call is wrapped in safeApiCall and executeResponse from
 * KsBaseRepository, giving a KsResult.
 */
package com.ks.component.loginwechat.api

import com.alibaba.fastjson.JSONObject
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.api.service.BaseLoginApiService
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.utils.LoginEnvHolder
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object WechatLoginRepository : KsBaseRepository() {

    private var sService: BaseLoginApiService? = null

    /**
     * Creates the Retrofit service on the first call and returns that same instance afterwards.
     */
    internal fun getService(): BaseLoginApiService {
        if (sService == null) {
            sService = KsRetrofitClient.getService(BaseLoginApiService::class.java)
        }
        return sService!!
    }

    /**
     * 微信登录
     */
    suspend fun loginWechat(
        paramWx: Map<String, String?>
        , loginParam: LoginParam?
    ): KsResult<AccoutInfo> {
        // Missing mobile, code and WeChat values become empty strings. The WeChat map is read with
        // the key "openid" but sent as "openId".
        val param = JSONObject().also {
            it["mobile"] = loginParam?.mobile ?: ""
            it["smsCode"] = loginParam?.smsCode ?: ""
            it["nickname"] = paramWx["nickname"] ?: ""
            it["headImgUrl"] = paramWx["headImgUrl"] ?: ""
            it["openId"] = paramWx["openid"] ?: ""
            it["unionId"] = paramWx["unionId"] ?: ""
            it["anonymousId"] = LoginEnvHolder.getInstance().anonymousId
        }.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall({
            executeResponse(getService().loginWechat(param))
        })
    }
}
