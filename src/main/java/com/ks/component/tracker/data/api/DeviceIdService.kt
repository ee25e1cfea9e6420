/*
 * Declares the Retrofit endpoints that report a device ID and later send more device parameters as
 * JSON bodies.
 */
package com.ks.component.tracker.data.api

import com.ks.frame.net.bean.KsResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface DeviceIdService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/device/report")
    suspend fun reportId(@Body requestBody: RequestBody): KsResponse<out Any>

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/device/report/update")
    suspend fun uploadDeviceOtherParams(@Body jsonString: RequestBody): KsResponse<out Any>

}
