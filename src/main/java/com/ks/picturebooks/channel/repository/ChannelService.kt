/*
 * ChannelService declares the Retrofit endpoints that ChannelRepository calls. Both are suspend
 * GET requests returning KsResponse.
 */
package com.ks.picturebooks.channel.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.channel.bean.CategoryListInfo
import com.ks.picturebooks.channel.bean.ChannelTitleInfo
import retrofit2.http.GET
import retrofit2.http.Query

interface ChannelService {

    //获取分类列表
    @GET("/category/list")
    suspend fun getCategoryInfo(): KsResponse<CategoryListInfo>

    //获取频道标题
    @GET("/discovery/group/info")
    suspend fun getChannelTitleInfo(@Query("groupId") groupId: String?,
                                    @Query("birthday") birthday:String?): KsResponse<ChannelTitleInfo>
}
