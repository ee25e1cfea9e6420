/*
 * Singleton for membership queries: each method calls MemberApiService through executeResponse
 * inside the inherited safeApiCall and returns a KsResult.
 */
package com.ks.component.baselogin.api

import com.ks.component.basedata.MemberInfo
import com.ks.component.basedata.VipInfo
import com.ks.component.baselogin.api.service.MemberApiService
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult

object MemberRepository : KsBaseRepository() {

    /**
     * No field caches this service; the getter asks KsRetrofitClient for it on every access.
     */
    private val service: MemberApiService
        get() = KsRetrofitClient.getService(
            MemberApiService::class.java
        )

    suspend fun vipOpenPage(): KsResult<MemberInfo> {
        return safeApiCall { executeResponse(service.vipOpenPage()) }
    }

    suspend fun vipBasicInfo(): KsResult<VipInfo> {
        return safeApiCall { executeResponse(service.vipBasicInfo()) }
    }
}
