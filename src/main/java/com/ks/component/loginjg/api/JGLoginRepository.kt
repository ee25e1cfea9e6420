/*
 * Sends a one-click-login token to the server and returns the reply as a KsResult of AccoutInfo.
 * The API service is created on first use and reused afterwards. loginJgOneClick builds a JSON
 * body from the token and the stored anonymous id, and runs the request inside
 * BaseLoginRepository.safeApiCall around executeResponse.
 */
package com.ks.component.loginjg.api

import com.alibaba.fastjson.JSONObject
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.api.BaseLoginRepository
import com.ks.component.baselogin.api.service.BaseLoginApiService
import com.ks.component.baselogin.utils.LoginEnvHolder
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object JGLoginRepository :KsBaseRepository(){

    private lateinit var sService: BaseLoginApiService
    private fun getService(): BaseLoginApiService {
        // The isInitialized check means the Retrofit service is built only on the first call.
        if (!::sService.isInitialized) {
            sService =
                KsRetrofitClient.getService(BaseLoginApiService::class.java)
        }
        return sService
    }

    /**
     * 用一键登录的 token 请求服务端登录
     */
    suspend fun loginJgOneClick(map :Map<String,String?>): KsResult<AccoutInfo> {

        val json = JSONObject();
        // A missing or null token is sent as an empty string.
        json["token"] = map["token"] ?:""
        json["anonymousId"] = LoginEnvHolder.getInstance().anonymousId
        val jsonStr=json.toString()
        val body =
            jsonStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // The body is UTF-8 JSON.
        return BaseLoginRepository.safeApiCall(call = { BaseLoginRepository.executeResponse(getService().loginJgOneClick(body)) })
    }
}
