/*
 * Exposes the search screen's four network calls (navigation group, default keywords, hot keywords
 * and prefix suggestions) as suspend functions that return KsResult. Each public method passes a
 * private request method to safeApiCall from KsBaseRepository. That private method gets a
 * SearchService through getService, awaits the Retrofit call, and hands the KsResponse to
 * executeResponse, which turns it into a KsResult. The class declares no fields of its own.
 */
package com.ks.picturebooks.search.repository

import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.search.bean.GroupResponse
import com.ks.picturebooks.search.bean.SearchDefaultKeyWordInfo
import com.ks.picturebooks.search.bean.SearchHotKeyWordInfo
import com.ks.picturebooks.search.bean.SearchRecommendKeyWordInfo

import javax.inject.Inject

class SearchRepository @Inject constructor() : KsBaseRepository() {

    /**
     * 搜索导航数据
     */
    suspend fun getSearchNavigationInfo(groupId: String, birthday: String): KsResult<GroupResponse> = safeApiCall {
        // groupId and birthday are passed unchanged and become the groupId and birthday query
        // parameters of the group-info request.
        requestSearchNavigationInfo(groupId, birthday)
    }

    /**
     * 获取搜索默认关键字
     */
    suspend fun getSearchDefaultKeyWordInfo(): KsResult<SearchDefaultKeyWordInfo> = safeApiCall {
        requestSearchDefaultKeyWordInfo()
    }

    /**
     * 获取搜索热门关键字
     */
    suspend fun getSearchHotKeyWordInfo(): KsResult<SearchHotKeyWordInfo> = safeApiCall {
        requestSearchHotKeyWordInfo()
    }

    /**
     * 根据关键字获取推荐的关键字
     */
    suspend fun getSearchRecommendKeyWordInfo(prefix: String): KsResult<SearchRecommendKeyWordInfo> = safeApiCall {
        // prefix is forwarded unchanged as the prefix query of the associate-word endpoint, and
        // this repository does no trimming or empty-string check on it.
        requestSearchRecommendKeyWordInfo(prefix)
    }

    private suspend fun requestSearchNavigationInfo(groupId: String, birthday: String): KsResult<GroupResponse> {
        // Each request method asks getService for the service again instead of keeping it in a
        // field.
        val service = getService(SearchService::class.java)
        val response = service.getGroupInfo(groupId, birthday)
        return executeResponse(response)
    }

    private suspend fun requestSearchDefaultKeyWordInfo(): KsResult<SearchDefaultKeyWordInfo> {
        val service = getService(SearchService::class.java)
        val response = service.getSearchDefaultKeyWordInfo()
        return executeResponse(response)
    }

    private suspend fun requestSearchHotKeyWordInfo(): KsResult<SearchHotKeyWordInfo> {
        val service = getService(SearchService::class.java)
        val response = service.getSearchHotKeyWordInfo()
        return executeResponse(response)
    }

    private suspend fun requestSearchRecommendKeyWordInfo(prefix: String): KsResult<SearchRecommendKeyWordInfo> {
        val service = getService(SearchService::class.java)
        val response = service.getSearchRecommendKeyWordInfo(prefix)
        return executeResponse(response)
    }
}
