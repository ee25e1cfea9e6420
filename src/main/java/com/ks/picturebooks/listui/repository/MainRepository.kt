/*
 * Fetches user info, dubbing configuration and word voice addresses, and reports app start. Each
 * public suspend call gets a MainService from the base repository, awaits the response and passes
 * it to executeResponse inside safeApiCall.
 */
package com.ks.picturebooks.listui.repository

import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.bean.UserInfo
import com.ks.picturebooks.module_hybrid.bean.VoiceOverConfigBean
import com.ks.picturebooks.module_hybrid.bean.WordVoiceBean
import javax.inject.Inject

class MainRepository @Inject constructor() : KsBaseRepository(){

    suspend fun getUserInfo() = safeApiCall { requestUserInfo() }

    /**
     * Its declared KsResult<UserInfo> return type fixes what executeResponse yields here; the
     * other calls rely on inference.
     */
    private suspend fun requestUserInfo(): KsResult<UserInfo> {
        val apiService = getService(MainService::class.java)
        val response = apiService.getUerInfo()
        return executeResponse(response)
    }


    suspend fun queryDubbingConfig() = safeApiCall {
        val apiService = getService(MainService::class.java)
        val response = apiService.queryDubbingConfig()
        // The labelled return exits only the safeApiCall lambda and hands its value to
        // safeApiCall, not straight to queryDubbingConfig's caller.
        return@safeApiCall executeResponse(response)
    }

    suspend fun uploadAppStart() = safeApiCall {
        val apiService = getService(MainService::class.java)
        val response = apiService.uploadAppStart()
        return@safeApiCall executeResponse(response)
    }

    /**
     * 获取配音音频
     */
    suspend fun checkDownloadWordVoice() = safeApiCall {
        val apiService = getService(MainService::class.java)
        val response = apiService.checkdownloadWrokVoice()
        return@safeApiCall executeResponse(response)
    }



}
