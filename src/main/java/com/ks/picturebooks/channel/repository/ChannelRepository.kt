/*
 * ChannelRepository fetches channel titles and the category list from the server. Each public call
 * wraps a private request in safeApiCall. The private request gets the Retrofit ChannelService
 * through getService and turns its KsResponse into a KsResult with executeResponse.
 */
package com.ks.picturebooks.channel.repository

import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.channel.bean.CategoryListInfo
import com.ks.picturebooks.channel.bean.ChannelTitleInfo
import javax.inject.Inject

class ChannelRepository @Inject constructor() : KsBaseRepository() {

    // 获取分区标题
    suspend fun getChannelTitle(groupId: String?, birthday: String?): KsResult<ChannelTitleInfo> {
        return safeApiCall {
            requestChannelTitle(groupId, birthday)
        }
    }

    // 获取分类
    suspend fun getCategoryListInfo(): KsResult<CategoryListInfo> {
        return safeApiCall {
            requestCategoryInfo()
        }
    }


    private suspend fun requestChannelTitle(groupId: String?,birthday:String?): KsResult<ChannelTitleInfo> {
        // A service instance is looked up on every request and is not kept in a field.
        val payRepository = getService(ChannelService::class.java)
        return executeResponse(payRepository.getChannelTitleInfo(groupId,birthday))
    }

    // 获取分类
    private suspend fun requestCategoryInfo(): KsResult<CategoryListInfo> {
        val payRepository = getService(ChannelService::class.java)
        return executeResponse(payRepository.getCategoryInfo())
    }
}
