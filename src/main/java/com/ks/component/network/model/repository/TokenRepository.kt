/*
 * Sends the stored refresh token as a JSON body through TokenService and returns the response as a
 * KsResult, with the request and response conversion wrapped in the base repository's safeApiCall
 * and executeResponse.
 */
package com.ks.component.network.model.repository

import com.ks.component.network.TokenHolder
import com.ks.component.network.bean.TokenBeanResult
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.api.TokenService
import com.ks.frame.net.bean.KsResult
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * token刷新
 */
class TokenRepository : KsBaseRepository() {

    suspend fun refreshToken(): KsResult<TokenBeanResult> {
        val jsonObject = JSONObject()
        // The token is read from TokenHolder at call time. If it is null, org.json drops the key,
        // so the body becomes {}.
        jsonObject.put("refreshToken", TokenHolder.refreshToken)

        return safeApiCall {
            // toRequestBody() is called without a media type, so the body has no Content-Type of
            // its own.
            requestRefreshToken(
                jsonObject.toString().toRequestBody()
            )
        }
    }

    private suspend fun requestRefreshToken(requestBody: RequestBody): KsResult<TokenBeanResult> {
        val response = getService().refreshToken(requestBody)
        return executeResponse(response)
    }

    private fun getService(): TokenService {
        // A service is looked up from KsRetrofitClient on every request.
        return KsRetrofitClient.getService(TokenService::class.java)

    }
}
