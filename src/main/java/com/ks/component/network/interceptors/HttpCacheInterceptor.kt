/*
 * When offline, cacheInterceptor forces requests with cache directives onto the cache. It rewrites
 * every response's Cache-Control so it can be reused: max-age=0 when online, a 48-hour max-stale
 * when offline. isNetConnected decides which branch runs, and Context.save writes a string into
 * the cache directory.
 */
package com.ks.component.network.interceptors

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log

import com.ks.component.network.common.NetComponent
import com.ks.component.network.model.api.KsRetrofitClient

import java.io.File
import java.io.IOException

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

var cacheInterceptor: Interceptor = object : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val cacheControl: String = request.cacheControl.toString()
        val netConnected = isNetConnected()
        if (!netConnected) {
            // Only requests that already carry cache directives are forced to the cache. An empty
            // cacheControl string means none were set.
            if (cacheControl.isNotEmpty()) request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }
        // The online/offline decision made before proceeding is reused for the response, not
        // rechecked.
        val response: Response = chain.proceed(request)
        return if (netConnected) {
            Log.e("picturebooks", "走网络数据了")
            response.newBuilder()
                .removeHeader("Pragma")
                .header(
                    "Cache-Control",
                    "public, max-age=0"
                )
                .build()
        } else {
            Log.e("picturebooks", "用上缓存了")
            // 60 × 60 × 48 = 172800 seconds, i.e. 48 hours.
            val maxStale = 60 * 60 * 48
            response.newBuilder()
                .removeHeader("Pragma")
                .header(
                    "Cache-Control",
                    "public, only-if-cached, max-stale=$maxStale"
                )
                .build()
        }
    }
}


@Throws(IOException::class)
fun Context.save(url: String, readString: String) {
    // Writing only happens when KsRetrofitClient.excuter() returns non-null.
    val fileCached = KsRetrofitClient.excuter()!= null
    if (!fileCached) return
    // The file is named after the URL's hashCode, and writeText replaces any earlier content.
    val file = File(cacheDir, url.hashCode().toString())
    file.writeText(readString)
}

fun isNetConnected(): Boolean {
    // Without an application context, connectivity cannot be queried, so the network is treated as
    // available.
    if (NetComponent.application == null) {
        return true
    }
    val mConnectivityManager =
        NetComponent.application?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val netInfo: NetworkInfo? = mConnectivityManager.getActiveNetworkInfo()
    // All three conditions must hold; a null active network means offline.
    return (netInfo != null && netInfo.isConnected() && netInfo.getState() === NetworkInfo.State.CONNECTED)
}
