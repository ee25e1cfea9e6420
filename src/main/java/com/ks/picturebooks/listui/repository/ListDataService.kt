/*
 * Declares Retrofit GET endpoints for list screens: discovery card lists and card content,
 * category search, album content pages, favorites and history. Paged endpoints take pageNo and
 * pageSize as query parameters. favoriteList and historyList wrap a nullable ListData, so a
 * response may carry no data. Every method sends a fixed JSON Content-Type header.
 */
package com.ks.picturebooks.listui.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.listui.bean.ListData
import com.ks.picturebooks.listui.bean.MainData
import com.ks.picturebooks.listui.bean.Page
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * ListDataRepository obtains this interface through getService and calls four of its endpoints
 * with a page size of 14.
 */
interface ListDataService {

    /**
     * Unlike HomeService.queryPictureBookInfo on the same path, pictureBookId is non-null here and
     * the body is parsed as MainData.
     */
    @GET("/pictureBook/innerList")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun pictureBookInnerList(@Query("pictureBookId") pictureBookId: String): KsResponse<MainData>

    /**
     * 联合嘚卡片
     */
    @GET("/discovery/card/list")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun getCardList(@Query("cardPackId") cardPackId: String, @Query("firstOpen") firstOpen: Int, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): KsResponse<MainData>

    /**
     * 卡片详情
     */
    @GET("/discovery/card/cardContent")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun getCardContent(@Query("cardId") cardId: String): KsResponse<Page>

    /**
     * 分类搜索
     */
    @GET("/category/search")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun categorySearch(
        @Query("firstCidList") firstCidList: String,
        @Query("secondCidList") secondCidList: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): KsResponse<MainData>

    /**
     * 分页内容
     */
    @GET("/album/contentList")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun albumContentList(@Query("albumId") albumId: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): KsResponse<MainData>

    /**
     * 收藏列表
     */
    @GET("/favorite/list")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun favoriteList(): KsResponse<ListData?>

    /**
     * 历史列表
     */
    @GET("/history/list")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun historyList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): KsResponse<ListData?>

}
