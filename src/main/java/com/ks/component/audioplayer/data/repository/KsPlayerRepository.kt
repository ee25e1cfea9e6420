/*
 * Builds the HLS authorization request from content and album identifiers, sends it through the
 * Retrofit service, and hands the response to the base repository's executeResponse, all inside
 * safeApiCall.
 */
package com.ks.component.audioplayer.data.repository

import com.ks.component.audioplayer.data.api.KsPlayerNetService
import com.ks.component.audioplayer.data.protocol.PlayerAuthBean
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class KsPlayerRepository : KsBaseRepository() {

    suspend fun getHlsAuthUrl(conentId: Int, contentType: String, albumId: Int): KsResult<PlayerAuthBean> {
        val jsonObject = JSONObject()
        jsonObject.put("contentId", conentId)
        jsonObject.put("contentType", contentType)
        jsonObject.put("albumId", albumId)
        // toRequestBody is called without a media type, so the JSON Content-Type comes from the
        // service's header annotation.
        val requestBody = jsonObject.toString().toRequestBody()

        // The body is built before safeApiCall, so only the network call and response handling run
        // inside the wrapper.
        return safeApiCall { innerGetHlsAuthUrl(requestBody) }
    }

    private suspend fun innerGetHlsAuthUrl(requestBody: RequestBody): KsResult<PlayerAuthBean> {
        val response = getService().getHlsAuthUrl(requestBody)
        return executeResponse(response)
    }

    private fun getService(): KsPlayerNetService {
        // The service is fetched from the client on every call rather than kept in a field.
        return KsRetrofitClient.getService(KsPlayerNetService::class.java)
    }

}
