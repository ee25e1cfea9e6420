/*
 * Declares Retrofit suspend endpoints for picture book content and intros, album detail and
 * intros, favorite status, batch reading history upload, word cards and a word energy total. Each
 * call suspends until its response is parsed into a KsResponse wrapper typed by the bean it
 * carries.
 */
package com.ks.picturebooks.listui.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebook.module_video.data.ParamsFavoriteAlbum
import com.ks.picturebooks.audio.data.ParamsCollectWord
import com.ks.picturebooks.audio.data.WordCardListBean
import com.ks.picturebooks.audio.data.WordEnergyTotal
import com.ks.picturebooks.bean.AlbumDetailBean
import com.ks.picturebooks.bean.AlbumIntroBean
import com.ks.picturebooks.bean.FavoriteStatusBean
import com.ks.picturebooks.bean.PBHistoryBeanList
import com.ks.picturebooks.bean.PictureBookIntro
import com.ks.picturebooks.bean.PictureBooksInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface HomeService {

    /**
     * Uses the same path as ListDataService.pictureBookInnerList, but the response is parsed into
     * PictureBooksInfo instead of MainData. A null pictureBookId makes Retrofit leave that query
     * parameter out.
     */
    @GET("/pictureBook/innerList")
    suspend fun queryPictureBookInfo(@Query("pictureBookId") pictureBookId: String?): KsResponse<PictureBooksInfo>

    @GET("/pictureBook/intro")
    suspend fun queryPictureBookIntro(@Query("pictureBookId") pictureBookId: String?): KsResponse<PictureBookIntro>

    /**
     * albumId is nullable and is dropped from the query when null, while albumType is always sent.
     */
    @GET("/favorite/status")
    suspend fun queryFavoriteStatus(
        @Query("albumId") albumId: String?,
        @Query("albumType") albumType: String
    ): KsResponse<FavoriteStatusBean>

    /**
     * The star-projected KsResponse leaves the data type open, so callers get no typed data back
     * from this call.
     */
    @POST("/favorite/changeStatus")
    suspend fun changeFavoriteStatus(@Body params: ParamsFavoriteAlbum): KsResponse<*>

    @POST("/ubd/HbHistory/batch/save")
    suspend fun uploadHistory(@Body params: PBHistoryBeanList): KsResponse<*>

    @GET("/album/basic")
    suspend fun queryAlbumDetail(@Query("albumId") albumId: String): KsResponse<AlbumDetailBean>

    @GET("/album/intro")
    suspend fun queryAlbumIntro(@Query("albumId") albumId: String): KsResponse<AlbumIntroBean>

    @GET("/wordCard/list")
    suspend fun wordList(
        @Query("contentId") contentId: String,
        @Query("contentType") contentType: String
    ): KsResponse<WordCardListBean>

    /**
     * Sends a fixed JSON Content-Type and a useCache header with every collect request, and
     * returns a WordCardListBean just as wordList does.
     */
    @Headers("Content-Type:application/json; charset=UTF-8", "useCache:true")
    @POST("/wordCard/collect")
    suspend fun collectWord(
        @Body word: ParamsCollectWord
    ): KsResponse<WordCardListBean>

    @GET("/disney/word/user/total")
    suspend fun getWordEnergy(): KsResponse<WordEnergyTotal>

}
