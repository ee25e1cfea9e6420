/*
 * Fetches the gift list for an album and a list of users through IpGiftService, returning each as
 * a KsResult. Each public method hands its private request method to safeApiCall. That method
 * builds the service, awaits the response and passes it to executeResponse.
 */
package com.ks.picturebooks.audio.repository

import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.audio.bean.GiftFakeUserData
import com.ks.picturebooks.audio.bean.IpGiftData
import com.ks.component.network.model.repository.KsBaseRepository
import javax.inject.Inject

class IpGiftRepository @Inject constructor(
) : KsBaseRepository() {

    suspend fun getFakeUsers(): KsResult<GiftFakeUserData?> {
        // The request is passed as a lambda, so safeApiCall decides when it runs.
        return safeApiCall({ requestFakeUsers() })
    }

    suspend fun getIpGifts(albumId: String): KsResult<IpGiftData?> {
        return safeApiCall({ requestIpGifts(albumId) })
    }

    private suspend fun requestIpGifts(albumId: String): KsResult<IpGiftData?> {
        // The service is fetched on every call and is not kept in a field.
        val service = getService(IpGiftService::class.java)
        val response = service.getIpGifts(
            albumId
        )
        return executeResponse(response)
    }

    private suspend fun requestFakeUsers(): KsResult<GiftFakeUserData?> {
        val service = getService(IpGiftService::class.java)
        val response = service.getFakeUsers(
        )
        return executeResponse(response)
    }
}
