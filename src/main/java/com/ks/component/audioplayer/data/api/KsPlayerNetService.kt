/*
 * Declares the Retrofit endpoint that posts a JSON body to request HLS authorization and returns
 * the wrapped result from a suspend call.
 */
package com.ks.component.audioplayer.data.api

import com.ks.component.audioplayer.data.protocol.PlayerAuthBean
import com.ks.frame.net.bean.KsResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface KsPlayerNetService {
    @POST("/hls/custom/authorization")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun getHlsAuthUrl(@Body resBody: RequestBody): KsResponse<PlayerAuthBean>
}
