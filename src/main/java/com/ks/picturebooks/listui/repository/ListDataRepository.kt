/*
 * Singleton repository for list screens. Each method calls one ListDataService endpoint, passes
 * its KsResponse to executeResponse and runs the whole call inside safeApiCall, returning a
 * KsResult. Paged calls always request 14 items per page.
 */
package com.ks.picturebooks.listui.repository

import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.listui.bean.MainData
import com.ks.picturebooks.listui.bean.Page

object ListDataRepository : KsBaseRepository() {

    /**
     * Created by getService on first access and reused by every later call.
     */
    private val mService by lazy { getService(ListDataService::class.java) }

    /**
     * 联合嘚卡片
     */
    suspend fun getCardList(groupId: String, pageNo: Int = 1, firstOpen: Boolean): KsResult<MainData> {
        return safeApiCall {
            // groupId is sent as cardPackId and firstOpen as 1 or 0. For example, getCardList("g",
            // firstOpen = true) requests cardPackId=g, firstOpen=1, pageNo=1, pageSize=14.
            executeResponse(mService.getCardList(groupId, if (firstOpen) 1 else 0, pageNo, 14))
        }
    }

    /**
     * 卡片详情
     */
    suspend fun getCardContent(cardId: String): KsResult<Page> {
        return safeApiCall {
            executeResponse(mService.getCardContent(cardId))
        }
    }

    /**
     * 分类搜索
     */
    suspend fun getCategorySearch(
        firstCidList: String,
        secondCidList: String,
        pageNo: Int = 1
    ): KsResult<MainData> {
        return safeApiCall {
            executeResponse(mService.categorySearch(firstCidList, secondCidList, pageNo, 14))
        }
    }

    /**
     * 分页内容
     */
    suspend fun albumContentList(albumId: String, pageNo: Int = 1): KsResult<MainData> {
        return safeApiCall {
            executeResponse(mService.albumContentList(albumId, pageNo, 14))
        }
    }

}
