/*
 * Runs a suspend request on the IO dispatcher and reports to a LoginResult on the main thread:
 * begin, then over, then one result. Without a scope it launches in GlobalScope, so the job is not
 * bound to any lifecycle.
 */
package com.ks.component.baselogin.core.callback

import com.ks.frame.net.bean.KsResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RequestTemeplate {

    /**
     * 登录模板请求
     */
    fun <K> requestTemeplate(call: suspend () -> KsResult<K>,
                             resultCallBack: LoginResult<K>?, scope: CoroutineScope? = null) {
        (scope ?: GlobalScope).launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                resultCallBack?.onResultBegin()
            }
            // This runs on IO. If it throws, the coroutine fails before onResultOver or onResult
            // runs.
            val result = call()
            withContext(Dispatchers.Main) {
                resultCallBack?.onResultOver()
            }

            when (result) {
                is KsResult.Success -> {
                    withContext(Dispatchers.Main) {
                        // Only code 0 passes data through. A Success with any other code, such as
                        // 401, sends null data with its code and message.
                        if (result.code == 0) {
                            resultCallBack?.onResult(result.data, result.code, result.message)
                        } else {
                            resultCallBack?.onResult(null, result.code, result.message)
                        }
                    }
                }
                is KsResult.Error -> {
                    result.exception?.printStackTrace()
                    withContext(Dispatchers.Main) {
                        // Errors report the exception's message, or null if there is no exception.
                        resultCallBack?.onResult(null, result.code, result.exception?.message)
                    }
                }
            }
        }
    }

}
