/*
 * Fetches the parent watch record through LoginService inside the base repository's safeApiCall,
 * which turns the raw KsResponse into the KsResult returned to callers.
 */
package com.ks.picturebooks.login.repository

import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.login.bean.ParentWatchRecordBean

object LoginRepository : KsBaseRepository() {
    suspend fun queryParentWatchRecordData(): KsResult<ParentWatchRecordBean> {
        return safeApiCall {
            val service = getService(LoginService::class.java)
            val response = service.queryParentWatchRecordData()
            executeResponse(response)
        }
    }
}
