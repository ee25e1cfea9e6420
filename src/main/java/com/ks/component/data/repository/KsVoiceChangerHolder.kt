/*
 * Singleton entry point that forwards auth-token requests to one KsVoiceChangerRepository, which
 * is created lazily on first use.
 */
package com.ks.component.data.repository

import com.ks.component.data.protocol.XFAuthTokenBean
import com.ks.frame.net.bean.KsResult

object KsVoiceChangerHolder {

    /**
     * JvmName renames the generated getter so it does not clash on the JVM with
     * getKsPlayerRepository.
     */
    @get:JvmName("ksPlayerRepository")
    private val ksPlayerRepository by lazy { KsVoiceChangerRepository() }

    suspend fun getXFAuthToken(): KsResult<XFAuthTokenBean> = getKsPlayerRepository().getXFAuthToken()

    private fun getKsPlayerRepository(): KsVoiceChangerRepository {
        return ksPlayerRepository
    }
}
