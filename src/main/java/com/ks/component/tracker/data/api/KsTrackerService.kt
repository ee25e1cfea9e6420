/*
 * Declares one Retrofit endpoint that posts page-access tracking logs as a JSON body.
 */
package com.ks.component.tracker.data.api

import com.ks.frame.net.bean.KsResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface KsTrackerService {

    //埋点数据上传
    @Headers("Content-Type:application/json; charset=UTF-8", "ksdomain:tracker")
    @POST("v1/pagelog/v2/accessLog")
    suspend fun accessLogs(@Body requestBody: RequestBody): KsResponse<out Any>

}
