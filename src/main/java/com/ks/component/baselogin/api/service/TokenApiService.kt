/*
 * Declares the single Retrofit POST that refreshes the access token; TokenRepository builds its
 * JSON body and receives the AccoutBind payload.
 */
package com.ks.component.baselogin.api.service

import com.ks.component.basedata.AccoutBind
import com.ks.frame.net.bean.KsResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface TokenApiService {
    /**
     * 刷新accessToken
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/token/refresh")
    suspend fun tokenRefresh(@Body body: RequestBody): KsResponse<AccoutBind>

}
