/*
 * Builds a new OkHttp client on each call that retries failed connections and uses 100-second
 * connect and read timeouts.
 */
package com.ks.frame.download.utils

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object OkHttpCreater {

    fun createrOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .build()
    }
}
