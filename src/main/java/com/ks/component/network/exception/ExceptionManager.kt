/*
 * HTTP failures keep their status, so a 404 becomes ApiException(404, reason, "服务器异常(404)"). Parse
 * failures from either JSON library get code -1, with an empty message when there is none.
 */
package com.ks.component.network.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 请求异常转换：HTTP 错误与数据解析错误转为 ApiException，网络异常（IOException）等原样返回
 */
object ExceptionManager {

    fun handleException(e: Exception): Exception {
        return when (e) {
            is HttpException -> ApiException(e.code(), e.message(), "服务器异常(${e.code()})")
            is JsonParseException, is JSONException -> ApiException(-1, e.message ?: "", "数据解析异常")
            else -> e
        }
    }
}
