/*
 * Declares two Retrofit suspend GET calls whose bodies arrive as KsResponse with a nullable
 * payload.
 */
package com.ks.picturebooks.audio.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.audio.bean.GiftFakeUserData
import com.ks.picturebooks.audio.bean.IpGiftData
import retrofit2.http.GET
import retrofit2.http.Query

interface IpGiftService {

    /**
     * Retrofit appends albumId as a query, so albumId 42 requests /player/ip/list?albumId=42.
     */
    @GET("/player/ip/list")
    suspend fun getIpGifts(@Query("albumId") albumId: String): KsResponse<IpGiftData?>

    @GET("/player/ip/users")
    suspend fun getFakeUsers(): KsResponse<GiftFakeUserData?>
}
