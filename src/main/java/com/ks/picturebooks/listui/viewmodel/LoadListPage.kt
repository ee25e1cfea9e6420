/*
 * Loads the next page of a list. It first uses a successful result that was preloaded into
 * Preload, and otherwise asks the repository for the data of the request type. The outcome is
 * posted to mListData. On success the page is added to maindataList, listening history is updated,
 * and the following page is preloaded. On failure the page counter is moved back.
 */
package com.ks.picturebooks.listui.viewmodel

import android.util.Log

import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.listui.bean.MainData
import com.ks.picturebooks.listui.preload.Preload
import com.ks.picturebooks.listui.repository.ListDataRepository
import com.ks.picturebooks.listui.uicomponent.PageInfo

internal suspend fun ListFrgViewModel.loadListPage(
    pageInfo: PageInfo,
    idString: String,
    type: RequestType,
    isFirstOpen: Boolean
) {
    // The counter is advanced before the key is built. For example, page 1 becomes 2, and the key
    // then matches the one preloaded while page 1 was current.
    pageInfo.nextPage()

    val key = "api-${pageInfo.page}-${idString}-${type.name}"
    val result: KsResult<MainData> = Preload.get(key, MainData::class.java)
        ?.let {
            // A cached failure, or a success that is not ok, is ignored, and the page is fetched
            // from the network.
            if (it is KsResult.Success && it.isOk()) {
                // 有缓存。
                Log.e("ylc", "使用缓存  in ListFrgViewModel")
                // The entry is removed, so each preloaded page is used only once. Any later
                // request for the same key goes to the network.
                Preload.remove(key)
                return@let it
            } else return@let null
        }
        ?: try {
            Log.e("ylc", "使用网络 in ListFrgViewModel")
            // 拉取网络
            when(type) {
                RequestType.CardListType, RequestType.VipListType, RequestType.HomeType -> {
                    // isFirstOpen only reaches this request. The preloaded fetch always passes
                    // false.
                    ListDataRepository.getCardList(idString, pageInfo.page, isFirstOpen)
                }
                RequestType.CategorySearchType -> {
                    val split = idString.split("::")
                    val sort = split[0]
                    val filter = split[1]
                    ListDataRepository.getCategorySearch(sort, filter, pageInfo.page)
                }
                RequestType.AlbumContentList -> {
                    ListDataRepository.albumContentList(idString, pageInfo.page)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

            Log.e("ylc", "异常了")
            KsResult.Error(1, java.lang.RuntimeException("异常"))
        }

    when(result) {
        is KsResult.Success -> {
            if (result.isOk()) {
                // For HomeType the list is cleared first, so maindataList holds only the latest
                // page instead of every page loaded so far.
                if (type == RequestType.HomeType) {
                    if (maindataList.isNotEmpty()) {
                        maindataList.clear()
                    }
                }
                result.data?.let { maindataList.add(it) }
                mListData.postValue(BaseViewModel.BaseUiModel(success = result.data))

                // 更新听书历史。
                listenHistory(result, pageInfo, type)

                // 下一页拉取缓存。
                if (null == result.data || result.data?.isHaveNext() == true) {
                    // A success with null data also starts a preload of the following page.
                    preloadNextPage(pageInfo, idString, type)
                }
            } else {
                // A failed page is asked for again on retry.
                pageInfo.page--
                mListData.postValue(BaseViewModel.BaseUiModel(errorMsg = result.message))
            }
        }
        is KsResult.Error -> {
            result.exception.printStackTrace()
            // This undoes the increment above. A failed page 2 returns the counter to 1, so the
            // next call asks for page 2 again.
            pageInfo.page--
            mListData.postValue(BaseViewModel.BaseUiModel(errorMsg = result.exception.message))
        }
    }
}
