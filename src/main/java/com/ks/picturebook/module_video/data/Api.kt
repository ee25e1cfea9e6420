package com.ks.picturebook.module_video.data

import com.ks.frame.net.bean.KsResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 视频模块api接口
 */
interface Api {

    /**
     * 获取视频列表
     */
    @GET("/player/video/listNoPage")
    suspend fun videoList(@Query("albumId") albumId: String): KsResponse<VideoPlayListBean>

    /**
     * 获取视频详情信息
     */
    @GET("/player/video/info")
    suspend fun getVideoInfo(
        @Query("albumId") albumId: String,
        @Query("videoId") videoId: String
    ): KsResponse<VideoInfoBean>

    /**
     * 获取播放历史
     */
    @GET("/history/play")
    suspend fun getHistory(
        @Query("albumId") albumId: String,
        @Query("contentId") contentId: String
    ): KsResponse<VideoHistoryBean?>

    /**
     * 上传历史记录
     */
    @POST("/ubd/HbHistory/batch/save")
    suspend fun uploadHistory(@Body params: ParamsUploadHistoryList): KsResponse<Any?>

    /**
     * 视频授权
     */
    @POST("/hls/custom/authorization")
    suspend fun videoAuthorization(@Body params: ParamsAuth): KsResponse<VideoAuthorizationBean>

    /**
     * 投屏授权
     */
    @POST("/player/video/screen")
    suspend fun videoScreenCastAuthorization(@Body params: ParamsAuth): KsResponse<VideoAuthorizationBean>

    /**
     * 查询收藏状态
     */
    @GET("/favorite/status")
    suspend fun favoriteStatus(
        @Query("albumId")albumId: String,
        @Query("albumType")albumType: String
    ): KsResponse<FavoriteBean>

    /**
     * 专辑收藏
     */
    @POST("/favorite/changeStatus")
    suspend fun likeAlbum(@Body params: ParamsFavoriteAlbum):KsResponse<Any?>

    /**
     * 专辑简介
     */
    @GET("/album/intro")
    suspend fun albumIntro(@Query("albumId")albumId: String):KsResponse<AlbumIntroBean>

    /**
     * 专辑基础信息
     */
    @GET("/album/basic")
    suspend fun albumBasic(@Query("albumId")albumId: String):KsResponse<AlbumBasicBean>

}
