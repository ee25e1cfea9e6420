package com.ks.picturebooks.login.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.login.bean.ParentWatchRecordBean
import retrofit2.http.GET

/**
 * 前置锁死接口
 */
interface LoginService {
    /**
     * 家长观看记录
     */
    @GET("/userapi/parent/lock/query")
    suspend fun queryParentWatchRecordData(): KsResponse<ParentWatchRecordBean>
}
