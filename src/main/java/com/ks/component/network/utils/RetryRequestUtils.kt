/*
 * Replays saved request snapshots whose keys are listed under one index key in KsStorage. Each
 * snapshot is rebuilt by buildRequest and sent synchronously on the shared Retrofit OkHttpClient;
 * a 2xx reply deletes the snapshot, and the index is rewritten to hold only the keys that failed.
 */
package com.ks.component.network.utils

import com.ks.component.network.bean.CacheSnapshotBean
import com.ks.component.network.constants.NetConstants
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.kvmiddle.KsStorage
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 失败重试：重放 HeaderInterceptor 保存的请求快照（useCache 请求），成功的快照删除，失败的留待下次
 */
object RetryRequestUtils {

    /** 同步执行，需在子线程调用 */
    @JvmStatic
    fun realRetryRequest() {
        val keys = KsStorage.getCache<ArrayList<String>>(NetConstants.NETWORK_USER_CACHE_KEY) ?: return
        val failed = ArrayList<String>()
        // Duplicate keys are replayed once: for [a, a, b], if a succeeds and b fails, the index is
        // saved as [b]. A key whose snapshot is missing is neither deleted nor kept, so it drops
        // out of the index.
        keys.distinct().forEach { key ->
            val bean = KsStorage.getCache<CacheSnapshotBean>(key) ?: return@forEach
            // Any exception counts as a failure and keeps the key, including a null snapshot url
            // hit in buildRequest.
            val ok = try {
                KsRetrofitClient.getOkHttpClient().newCall(buildRequest(bean)).execute().use { it.isSuccessful }
            } catch (e: Exception) {
                false
            }
            if (ok) KsStorage.deleteCache(key) else failed.add(key)
        }
        KsStorage.saveCache(NetConstants.NETWORK_USER_CACHE_KEY, failed)
    }

    private fun buildRequest(bean: CacheSnapshotBean): Request {
        val builder = Request.Builder().url(bean.url!!)
        // 时间戳与签名由 HeaderInterceptor 重新生成
        bean.headerMap.filterKeys { !it.startsWith("Ks-") }.forEach { (k, v) -> builder.header(k, v) }
        // A POST with no JSON body but with parameters is rebuilt as a form, with null values sent
        // as empty text. Any other POST sends the JSON body, or an empty one. Other methods are
        // built with no body.
        if (bean.method == "POST" && bean.postJsonBody.isNullOrEmpty() && !bean.getParaMap.isNullOrEmpty()) {
            // 表单请求的快照只有参数
            builder.post(FormBody.Builder().apply { bean.getParaMap?.forEach { (k, v) -> add(k, v ?: "") } }.build())
        } else if (bean.method == "POST") {
            builder.post((bean.postJsonBody ?: "").toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
        }
        return builder.build()
    }
}
