/*
 * Stores the access token and refresh token in KsPreference-backed properties and renews them
 * through TokenRepository, letting one coroutine refresh at a time. The caller that wins the
 * mRefreshingToken flag runs requestRefreshToken. Other callers poll until the flag clears and
 * then return the outcome published in needRetry. Code 1003 goes to NetComponent.tokenCallback on
 * the main dispatcher.
 */
package com.ks.component.network

import com.ks.component.network.common.NetComponent
import com.ks.component.network.exception.ApiException
import com.ks.component.network.model.repository.TokenRepository
import com.ks.frame.net.bean.KsResult
import com.ks.kvlight.KsPreference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object TokenHolder {

    private const val KEY_TOKEN = "token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_REFRESH_TOKEN_TIME_STAMP = "refresh_token_time_stamp"

    /**
     * Renaming the JVM setter avoids a signature clash with the explicit setToken(String) below.
     */
    @set:JvmName("token")
    var token: String by KsPreference(KEY_TOKEN, "")
    @set:JvmName("refreshToken")
    var refreshToken: String by KsPreference(KEY_REFRESH_TOKEN, "")

    fun setToken(value: String) { token = value }

    fun setRefreshToken(value: String) { refreshToken = value }

    private val tokenRepository: TokenRepository by lazy { TokenRepository() }
    private var mRefreshingToken = AtomicBoolean(false)
    @Volatile
    private var needRetry = false

    suspend fun refreshTokenLocked() : Boolean{
        // Waiters poll instead of being notified, so they see the result up to a second after the
        // refresh finishes.
        if (!mRefreshingToken.compareAndSet(false, true)) {//另一个线程在刷新，需等它返回策略
            while (mRefreshingToken.get()) {
                delay(1000)
            }
        } else {//本线程刷新
            return requestRefreshToken()
        }
        // needRetry holds the latest finished refresh's outcome, which may come from a refresh
        // that began before this call.
        return needRetry
    }

    private suspend fun requestRefreshToken(): Boolean {
        var retry = false
        try {
            val response = tokenRepository.refreshToken()
            if (response is KsResult.Success) {
                // Code 1003 in a Success saves no tokens and returns false.
                if (response.code == 1003) {
                    withContext(Dispatchers.Main) {
                        NetComponent.tokenCallback?.handlerEvent(response.code, response.message)
                    }
                } else {
                    response.data?.run {
                        // Missing tokens are stored as empty strings, and the retry result still
                        // becomes true.
                        TokenHolder.token = token?.token?:""
                        TokenHolder.refreshToken = token?.refreshToken?:""
                        retry = true
                    }
                }
            }else if(response is KsResult.Error) {
                if(response.exception is ApiException && (response.exception as ApiException).code == 1003) {//这里需要处理返回自定义的异常信息
                    withContext(Dispatchers.Main) {
                        NetComponent.tokenCallback?.handlerEvent(response.code,  (response.exception as ApiException).displayMessage)
                    }
                }
            }
        } finally {
            // The result is published and the flag released on every path, including a throw.
            needRetry = retry
            mRefreshingToken.compareAndSet(true, false)
        }
        return retry
    }

    /**
     * This only clears the stored values. A refresh still in flight can write new tokens
     * afterwards.
     */
    fun clearToken() {
        token = ""
        refreshToken = ""
    }


}
