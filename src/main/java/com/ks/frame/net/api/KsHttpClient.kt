/*
 * Call factory that forwards each request to whichever OkHttpClient realClient currently holds.
 */
package com.ks.frame.net.api

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/** 将请求转发给可替换的真实客户端 */
internal class KsHttpClient(var realClient: OkHttpClient) : Call.Factory {

    override fun newCall(request: Request): okhttp3.Call {
        return realClient.newCall(request)
    }
}
