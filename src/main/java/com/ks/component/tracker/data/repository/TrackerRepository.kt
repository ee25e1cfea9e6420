/*
 * Uploads tracking data. upLoadTrackerData turns a JSON string into a request body and runs
 * upLoadTrackerData2 inside safeApiCall. upLoadTrackerData2 calls accessLogs and passes the
 * response to executeResponse.
 */
package com.ks.component.tracker.data.repository

import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.component.tracker.data.api.KsTrackerService
import com.ks.frame.net.bean.KsResult
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class TrackerRepository : KsBaseRepository() {

    suspend fun upLoadTrackerData(jsonObject: String): KsResult<out Any> {
        // The string is not parsed or checked here; it is sent exactly as given.
        return safeApiCall { upLoadTrackerData2(jsonObject.toRequestBody()) }
    }

    internal suspend fun upLoadTrackerData2(requestBody: RequestBody): KsResult<out Any> {
        val response = getService().accessLogs(requestBody)
        return executeResponse(response)
    }

    private fun getService() = KsRetrofitClient.getService(KsTrackerService::class.java)

}
