/*
 * Declares the Retrofit endpoints for the audio player: story lists, play history, single-audio
 * details, word cards and energy, and album favorites. Each method is a suspend function, so it
 * must be called from a coroutine, and each one returns its payload inside KsResponse.
 */
package com.ks.picturebooks.audio.data

import com.ks.frame.net.bean.KsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {
	/**
	 * The leading slash makes Retrofit resolve every path here against the host root, dropping any
	 * path segment of the base URL.
	 */
	@GET("/player/audio/listNoPage")
	suspend fun getStoryList(@Query("albumId") albumId:String):KsResponse<AudioPlayListBean>

	@GET("/history/play")
	suspend fun getHistory(@Query("albumId") albumId:String,@Query("contentId") contentId:String):KsResponse<AudioHistoryBean>

	/**
	 * Typed as KsResponse<*>, like likeAlbum, so callers can read only the wrapper and not a typed
	 * payload.
	 */
	@POST("/ubd/HbHistory/batch/save")
	suspend fun uploadHistory(@Body params: ParamsUploadHistoryList):KsResponse<*>

	/**
	 * 获取单个音频的详情
	 */
	@GET("/player/audio/info")
	suspend fun getAudioDetail(@Query("audioId") audioId:String,@Query("albumId") albumId:String):KsResponse<AudioDetail>

	/**
	 * 获取磁贴列表
	 */
	@GET("/wordCard/list")
	suspend fun wordList(@Query("contentId") contentId:String,@Query("contentType") contentType:String):KsResponse<WordCardListBean>

	/**
	 * 获取当前已有多少词能量
	 */
	@GET("/disney/word/user/total")
	suspend fun getWordEnergy():KsResponse<WordEnergyTotal>

	/**
	 * 收藏单词
	 */
	@POST("/wordCard/collect")
	@Headers("Content-Type:application/json; charset=UTF-8","useCache:true")
	suspend fun collectWord(@Body word: ParamsCollectWord):KsResponse<WordCardListBean>

	/**
	 * 收藏专辑
	 */
	@POST("/favorite/changeStatus")
	suspend fun likeAlbum(@Body params: ParamsFavoriteAlbum):KsResponse<*>

	/**
	 * 获取专辑收藏结果
	 */
	@GET("/favorite/status")
	suspend fun favoriteStatus(@Query("albumId") albumId: String,@Query("albumType") albumType: String): KsResponse<FavoriteBean>

}
