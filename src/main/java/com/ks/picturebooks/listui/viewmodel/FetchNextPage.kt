/*
 * Fetches the page after the current one for a list request and stores the result in Preload, so a
 * later page load can take it from memory. The page counter in pageInfo is not advanced here.
 */
package com.ks.picturebooks.listui.viewmodel

import android.util.Log

import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.listui.preload.Preload
import com.ks.picturebooks.listui.repository.ListDataRepository
import com.ks.picturebooks.listui.uicomponent.PageInfo

internal suspend fun ListFrgViewModel.loadNextPage(pageInfo: PageInfo, type: RequestType, idString: String): Any? {
    return try {
        // Only the following page is requested; pageInfo.page stays as it is, and the key built
        // below uses this same number.
        val nextPage = pageInfo.page + 1
        val result = when (type) {
            RequestType.VipListType, RequestType.CardListType, RequestType.HomeType -> {
                ListDataRepository.getCardList(idString, nextPage, false)
            }
            RequestType.CategorySearchType -> {
                // CategorySearchType expects idString in the form "sort::filter". A string without
                // "::" throws at split[1], and the catch below turns that into an Error result.
                val split = idString.split("::")
                val sort = split[0]
                val filter = split[1]
                ListDataRepository.getCategorySearch(sort, filter, nextPage)
            }
            RequestType.AlbumContentList -> {
                ListDataRepository.albumContentList(idString, nextPage)
            }
        } ?: return null
        // The key matches the one loadListPage builds after it advances the page. For example,
        // with page 2 and HomeType, both use "api-3-<idString>-HomeType".
        Preload.put("api-${nextPage}-${idString}-${type.name}", result)
        // Returns Unit when a result was stored, null when the repository gave nothing, and
        // KsResult.Error when any exception was thrown.
        Unit
    } catch (e: Exception) {
        Log.e("ylc", "异常了****************************")

        e.printStackTrace()
        KsResult.Error(1, java.lang.RuntimeException("异常"))
    }
}
