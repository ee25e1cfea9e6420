/*
 * Holds one shared OkHttpClient and turns a URL, method, body and headers into an asynchronous
 * call. The call is queued at once, its result goes to the given callback, and it is returned so
 * the caller can cancel it.
 */
package com.ks.frame.upload.http

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 上传用的 OkHttp 客户端
 */
class OkHttpManager private constructor() {

    private val client = OkHttpClient()

    /**
     * 发起异步请求，method 为空时用 POST
     */
    fun initRequest(url: String, method: String?, body: RequestBody, headers: Map<String, String>?, callback: Callback): Call {
        // A null or empty method becomes POST. The body is always attached, so the method must
        // accept one: OkHttp's builder rejects GET or HEAD with a body.
        val builder = Request.Builder().url(url).method(if (method.isNullOrEmpty()) "POST" else method, body)
        // header() replaces any earlier value under the same name, so each key in the map yields
        // exactly one header.
        headers?.forEach { (key, value) -> builder.header(key, value) }
        val call = client.newCall(builder.build())
        call.enqueue(callback)
        return call
    }

    companion object {
        /**
         * by lazy creates the manager, and with it the client, on the first getInstance call; the
         * default lazy mode is synchronized, so every thread gets the same instance.
         */
        private val manager by lazy { OkHttpManager() }

        @JvmStatic
        fun getInstance(): OkHttpManager = manager
    }
}
