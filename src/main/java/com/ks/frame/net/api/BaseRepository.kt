/*
 * safeApiCall runs a request lambda through tryCall, where any exception passes through
 * hanldeException and becomes an Error. executeResponse maps a raw response to Success or Error by
 * asking the subclass's handleCode, reading code and message from either field naming.
 */
package com.ks.frame.net.api

import com.ks.frame.net.bean.KsResponse
import com.ks.frame.net.bean.KsResult
import com.ks.frame.net.exception.BaseException

/**
 * 仓库基类：执行请求、按返回码分发，异常统一转为 KsResult.Error
 */
abstract class BaseRepository {

    /**
     * 执行请求，异常转为 KsResult.Error；返回码处理后需要重试（如 token 已刷新）时重试一次
     */
    suspend fun <T> safeApiCall(call: suspend () -> KsResult<T>): KsResult<T> {
        val result = tryCall(call)
        val exception = (result as? KsResult.Error)?.exception
        // At most one retry: the second result is returned as it is, even if it asks to retry
        // again.
        return if (exception is BaseException && exception.isNeedRetry) tryCall(call) else result
    }

    private suspend fun <T> tryCall(call: suspend () -> KsResult<T>): KsResult<T> {
        return try {
            call()
        } catch (e: Exception) {
            val exception = hanldeException(e)
            KsResult.Error((exception as? BaseException)?.code ?: -1, exception)
        }
    }

    /**
     * 返回码交给 handleCode：得到异常为失败，否则为成功（code 不为 0 时 isOk 为 false）
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> executeResponse(response: KsResponse<T>): KsResult<T> {
        // The cast is needed because handleCode requires T : Any, while T here may be nullable.
        val handled = handleCode(response as KsResponse<Any>)
        // Only a returned Exception means failure; null or any other value counts as success.
        if (handled is Exception) {
            return KsResult.Error(correctCode(response), handled)
        }
        return KsResult.Success(response.data ?: response.result, correctCode(response), correctMessage(response))
    }

    /**
     * The extension and the member compile to the same JVM signature, so JvmName renames this one.
     */
    @JvmName("executeThisResponse")
    suspend fun <T> KsResponse<T>.executeResponse(): KsResult<T> = executeResponse(this)

    /**
     * 按返回码处理，返回异常表示失败，否则返回 response
     */
    abstract suspend fun <T : Any> handleCode(response: KsResponse<T>): Any?

    open suspend fun hanldeException(result: Exception): Exception = result

    /** 兼容 code/message 与 errcode/errmsg 两种返回格式 */
    fun correctCode(response: KsResponse<*>): Int = response.code ?: response.errcode ?: -1

    /**
     * message wins over errmsg, just as code wins over errcode in correctCode.
     */
    fun correctMessage(response: KsResponse<*>): String = response.message ?: response.errmsg ?: ""
}
