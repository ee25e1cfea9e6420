/*
 * Fetches the voice-changer auth token: getXFAuthToken hands innerGetXFAuthToken to the inherited
 * safeApiCall. The inner call gets the service from KsRetrofitClient, awaits the GET, and turns
 * the KsResponse into a KsResult with executeResponse.
 */
package com.ks.component.data.repository

import com.ks.component.data.api.KsVoiceChangerService
import com.ks.component.data.protocol.XFAuthTokenBean
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult

class KsVoiceChangerRepository : KsBaseRepository() {

    suspend fun getXFAuthToken(): KsResult<XFAuthTokenBean> {
        return safeApiCall(call = { innerGetXFAuthToken() })
    }

    private suspend fun innerGetXFAuthToken(): KsResult<XFAuthTokenBean> {
        val response = getService().getXFToken()
        return executeResponse(response)
    }


    /**
     * Looks the service up again on every call instead of caching it.
     */
    private fun getService(): KsVoiceChangerService {
        return KsRetrofitClient.getService(KsVoiceChangerService::class.java)
    }
}
