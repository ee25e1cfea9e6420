/*
 * Declares the Retrofit endpoints as suspend functions, each returning a KsResponse of its bean
 * type. GET calls send their arguments as query parameters. POST calls take a RequestBody that the
 * caller has already serialized, as MineRepository does. Because every path starts with a slash,
 * Retrofit resolves it from the host of the base URL.
 */
package com.ks.picturebooks.mine.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.mine.bean.AppUpgradeBean
import com.ks.picturebooks.mine.bean.MineHeaderPortraitListBean
import com.ks.picturebooks.mine.bean.OpenMemberBean
import com.ks.picturebooks.mine.bean.OpenMemberTipVoiceBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MineService {

    @GET("/usc/virtual/head/icon/list")
    suspend fun queryHeaderPortraitListData(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): KsResponse<MineHeaderPortraitListBean>

    @POST("/userapi/account/header/update")
    suspend fun uploadHeaderPortraitData(@Body body: RequestBody): KsResponse<Any>

    @GET("/userapi/vip/advertisement")
    suspend fun queryOpenMemberData(@Query("position") position: Int): KsResponse<OpenMemberBean>

    @GET("/userapi/vip/voice")
    suspend fun queryOpenMemberTipVoiceData(@Query("position") position: Int): KsResponse<OpenMemberTipVoiceBean>

    @POST("/open/app/upgrade/collect")
    suspend fun uploadGrayUpdateResult(@Body toRequestBody: RequestBody): KsResponse<Any>

    /**
     * As with the other POSTs, the caller must build the body, and the reply is parsed into
     * AppUpgradeBean.
     */
    @POST("/open/app/upgrade/check")
    suspend fun queryAppNeedUpgrade(@Body body: RequestBody): KsResponse<AppUpgradeBean>
}
