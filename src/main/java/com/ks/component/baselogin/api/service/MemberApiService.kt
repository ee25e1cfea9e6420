/*
 * Declares three parameterless GET endpoints under /userapi/vip. Two of them return VipInfo, and
 * the open-page call returns MemberInfo.
 */
package com.ks.component.baselogin.api.service

import com.ks.component.basedata.MemberInfo
import com.ks.component.basedata.VipInfo
import com.ks.frame.net.bean.KsResponse
import retrofit2.http.GET
import retrofit2.http.Headers

interface MemberApiService {

    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("/userapi/vip/advertisement")
    suspend fun vipAdvertisement(): KsResponse<VipInfo>

    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("/userapi/vip/basicInfo")
    suspend fun vipBasicInfo(): KsResponse<VipInfo>

    /**
     * This is the only member call typed MemberInfo rather than VipInfo, so its payload is parsed
     * into a different model.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("/userapi/vip/openPage")
    suspend fun vipOpenPage(): KsResponse<MemberInfo>
}
