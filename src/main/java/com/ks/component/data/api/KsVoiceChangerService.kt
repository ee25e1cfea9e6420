/*
 * Retrofit interface that fetches a voice-changer auth token with a suspending GET to
 * /mts/xf/token, wrapped in KsResponse.
 */
package com.ks.component.data.api

import com.ks.component.data.protocol.XFAuthTokenBean
import com.ks.frame.net.bean.KsResponse
import retrofit2.http.GET
import retrofit2.http.Headers

interface KsVoiceChangerService {
    /**
     * 获取讯飞鉴权token
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("/mts/xf/token")
    suspend fun getXFToken(): KsResponse<XFAuthTokenBean>
}
