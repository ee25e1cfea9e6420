/*
 * Refreshes the access token: tokenRefresh wraps the refresh token in a JSON body, posts it
 * through TokenApiService, and passes the response to the base repository's executeResponse inside
 * safeApiCall, returning a KsResult of AccoutBind.
 */
package com.ks.component.baselogin.api

import com.alibaba.fastjson.JSONObject
import com.ks.component.basedata.AccoutBind
import com.ks.component.baselogin.api.service.TokenApiService
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object TokenRepository : KsBaseRepository(){

    /**
     * Because this is a custom getter, KsRetrofitClient.getService runs on every access instead of
     * once when the object is created.
     */
    private val service: TokenApiService
        get() = KsRetrofitClient.getService(TokenApiService::class.java)

    suspend fun tokenRefresh(refreshToken: String): KsResult<AccoutBind> {
        var jsonObject = JSONObject();
        jsonObject.put("refreshToken",refreshToken)
        val jsonObjectNew = jsonObject.toString()
        // The body carries its own JSON media type; for example, refreshToken "abc" is sent as
        // {"refreshToken":"abc"}.
        val requestBody =  jsonObjectNew.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall(call = { executeResponse(service.tokenRefresh(requestBody))})
    }
}
