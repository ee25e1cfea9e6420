/*
 * Gives callers one process-wide entry point for HLS authorization, creating a single repository
 * lazily on first use and passing each request to it unchanged.
 */
package com.ks.component.audioplayer.data.repository

import com.ks.component.audioplayer.data.protocol.PlayerAuthBean
import com.ks.frame.net.bean.KsResult

object KsPlayerHolder {
    private val ksPlayerRepository by lazy {
        KsPlayerRepository()
    }

    suspend fun getHlsAuthUrl(contentId: Int, contentType: String, albumId: Int): KsResult<PlayerAuthBean> {
        return ksPlayerRepository.getHlsAuthUrl(contentId, contentType, albumId)
    }
}
