/*
 * Retrofit interface with one suspending GET to /app/config/v2, returning the app configuration
 * inside KsResponse.
 */
package com.ks.picturebooks.app_repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.base.bean.AppConfigData
import retrofit2.http.GET

interface AppService {

    @GET(value = "/app/config/v2")
    suspend fun queryAppConfig(): KsResponse<AppConfigData?>
}
