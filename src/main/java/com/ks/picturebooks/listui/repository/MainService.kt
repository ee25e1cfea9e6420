/*
 * Declares the parameterless Retrofit GET endpoints that MainRepository calls, each a suspend
 * function returning a KsResponse of its bean type.
 */
package com.ks.picturebooks.listui.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.bean.UserInfo
import com.ks.picturebooks.module_hybrid.bean.VoiceOverConfigBean
import com.ks.picturebooks.module_hybrid.bean.WordVoiceBean
import retrofit2.http.GET

interface MainService {
    /**
     * A leading slash makes Retrofit resolve each path from the base URL's host root, dropping any
     * path segment the base URL carries.
     */
    @GET("/userapi/account/query")
    suspend fun getUerInfo(): KsResponse<UserInfo>

    /**
     * 查寻资讯配音配置列表
     */
    @GET("/noticeConfig/audio/list")
    suspend fun queryDubbingConfig(): KsResponse<VoiceOverConfigBean>

    /**
     * 上传应用启动信息
     */
    @GET("/ubd/app/start")
    suspend fun uploadAppStart(): KsResponse<Any>

    /**
     * 查询配音地址
     */
    @GET("/disney/word/voice/address")
    suspend fun checkdownloadWrokVoice(): KsResponse<WordVoiceBean>
}
