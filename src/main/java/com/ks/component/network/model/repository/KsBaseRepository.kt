/*
 * Maps a KsResponse business code to either an ApiException or the response itself. Before
 * returning, known codes are reported through NetComponent.tokenCallback on the main thread.
 * Service creation is forwarded to KsRetrofitClient, and exception mapping is forwarded to
 * ExceptionManager.
 */
package com.ks.component.network.model.repository

import com.ks.component.network.common.NetComponent
import com.ks.component.network.exception.ApiException
import com.ks.component.network.exception.ExceptionManager
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.frame.net.api.BaseRepository
import com.ks.frame.net.bean.KsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class KsBaseRepository : BaseRepository() {

    override suspend fun <T : Any> handleCode(response: KsResponse<T>): Any? {
        // Branches are tested top to bottom. A code in none of the lists falls to else and the
        // response is returned unchanged, so code 0, for example, passes through.
        when (correctCode(response)) {
            //交给回调处理事件
            1003, 1018, 4004, 4023, 4025, 4031 -> {
                // The callback runs on Dispatchers.Main, and this coroutine waits for it to finish
                // before returning the ApiException.
                withContext(Dispatchers.Main) {
                    NetComponent.tokenCallback?.handlerEvent(correctCode(response), correctMessage(response))
                }
                return ApiException(correctCode(response), correctMessage(response))
            }
            -1 -> {
                withContext(Dispatchers.Main) {
                    // Toast text is the message followed by the code in brackets, so message
                    // "error" with code -1 gives "error(-1)".
                    NetComponent.tokenCallback?.showToast(correctMessage(response) + "(" + correctCode(response) + ")")
                }
                return ApiException(correctCode(response), correctMessage(response))
            }
            // The range 5313..5318 matches every code from 5313 through 5318 inclusive.
            1005, 1008, 1011, 1013, 1014, 1017, 1028, 1032, 1033, 4000, 4001, 4002, 4005, 4015, 4016, 4019, 4022, 4024, 4026,
            4027, 4028, 4030, 5300, 5311, in 5313..5318, 5500, 5600, 5601 -> {
                //出现以下问题时 toast提醒
                withContext(Dispatchers.Main) {
                    NetComponent.tokenCallback?.showToast(correctMessage(response) + "(" + correctCode(response) + ")")
                }
                return ApiException(correctCode(response), correctMessage(response))
            }
            1001, 4003 -> {
                //刷新token，结果表示是否刷新成功
                val isRefreshToken = NetComponent.tokenCallback?.refreshToken() ?: false
                // If no callback is registered, the refresh counts as failed and needRetry is
                // false. This ApiException carries no message.
                return ApiException(correctCode(response), needRetry = isRefreshToken)
            }
            else -> return response

        }
    }

    /**
     * 获取Retrofit的真正动态代理对象,外观模式
     * @param clazz
     * @return
     */
    fun <S : Any> getService(clazz: Class<S>): S {
        return KsRetrofitClient.getService(clazz)
    }

    override suspend fun hanldeException(result: Exception): Exception {
        return ExceptionManager.handleException(result)
    }

}
