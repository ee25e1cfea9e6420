/*
 * Declares the Retrofit interface for the search endpoints: four GET calls, each a suspend
 * function returning a KsResponse of its bean and sending its arguments as query parameters.
 * SearchRepository obtains an implementation through getService.
 */
package com.ks.picturebooks.search.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.search.bean.GroupResponse
import com.ks.picturebooks.search.bean.SearchDefaultKeyWordInfo
import com.ks.picturebooks.search.bean.SearchHotKeyWordInfo
import com.ks.picturebooks.search.bean.SearchRecommendKeyWordInfo

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The paths begin with a slash, so Retrofit resolves them against the host root of the base URL
 * and drops any path segment the base URL has.
 */
interface SearchService {

    /**
     * 获取搜索导航数据
     */
    @GET("/discovery/group/info")
    suspend fun getGroupInfo(@Query("groupId") groupId: String, @Query("birthday") birthday: String): KsResponse<GroupResponse>

    /**
     * 获取搜索默认关键字
     */
    @GET("/search/defaultWord")
    suspend fun getSearchDefaultKeyWordInfo(): KsResponse<SearchDefaultKeyWordInfo>

    /**
     * 获取搜索热门关键字
     */
    @GET("/search/hotWord")
    suspend fun getSearchHotKeyWordInfo(): KsResponse<SearchHotKeyWordInfo>

    /**
     * 根据关键字获取推荐的关键字
     */
    @GET("/search/associateWord")
    suspend fun getSearchRecommendKeyWordInfo(@Query("prefix") prefix: String): KsResponse<SearchRecommendKeyWordInfo>
}
