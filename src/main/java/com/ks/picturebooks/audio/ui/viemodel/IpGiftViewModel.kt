/*
 * Loads IP and gift data and a list of fake users for one album through IpGiftRepository, and
 * posts each result to an UnPeekLiveData. The two convert functions wrap IP and gift entries in
 * IpGiftBean rows, using itemType 2 for IP and 1 for gift, so both kinds can share one list.
 * giftList and fakeUsers keep the last successful data for callers that read them directly.
 */
package com.ks.picturebooks.audio.ui.viemodel

import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.audio.bean.FakeUser
import com.ks.picturebooks.audio.bean.IpGiftBean
import com.ks.picturebooks.audio.bean.IpGiftData
import com.ks.picturebooks.audio.bean.IpGift_Gift
import com.ks.picturebooks.audio.bean.IpGift_IP
import com.ks.picturebooks.audio.repository.IpGiftRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class IpGiftViewModel @Inject constructor(private var repository: IpGiftRepository) : BaseViewModel() {

    /**
     * Set only on success, so a failed request keeps the earlier data.
     */
    private var ipGift: IpGiftData? = null
    fun getIpGifts(albumId:String) {
        launchOnIO {
            val result = repository.getIpGifts(albumId)
            if (result is KsResult.Success) {
                ipGift = result.data
                // A success with no gift list resets giftList to empty.
                giftList = result.data?.giftList ?: arrayListOf()
                ipGiftLiveData.postValue(BaseUiModel(showSuccess = result.data))
            } else if (result is KsResult.Error) {
                // The error text comes from the failure's exception message, which may be null.
                ipGiftLiveData.postValue(BaseUiModel(showError = result.exception.message))
            }
        }
    }

    var fakeUsers: List<FakeUser>
            = mutableListOf()
    var giftList: List<IpGift_Gift> = arrayListOf()

    fun getAllFakeUserData() {
        launchOnIO {
            // Any non-Success result is treated as no users. fakeUsers keeps its old value, and
            // the flag posted below is false whenever the list is null, even on a Success.
            val users = (repository.getFakeUsers() as? KsResult.Success)?.data?.userList
            users?.let { fakeUsers = it }
            fakeUserLiveData.postValue(FakeUserResult(users != null, users))
        }
    }


    /**
     * Returns a new empty list for null or empty input, never null.
     */
    fun convertGiftIp_IP(it: List<IpGift_IP>?): MutableList<IpGiftBean> {
        val temp: MutableList<IpGiftBean> = arrayListOf()
        if (it.isNullOrEmpty()) {
            return temp
        }
        for (i in it) {
            temp.add(IpGiftBean(itemType = 2, gift = null, ip = i))
        }
        return temp
    }

    fun convertGiftIp_Gift(it: List<IpGift_Gift>?): MutableList<IpGiftBean> {
        val temp: MutableList<IpGiftBean> = arrayListOf()
        if (it.isNullOrEmpty()) {
            return temp
        }
        for (i in it) {
            // Gift rows carry only the gift and IP rows only the IP, so consumers must check
            // itemType before reading either field.
            temp.add(IpGiftBean(itemType = 1, gift = i, ip = null))
        }
        return temp
    }

    val ipGiftLiveData = UnPeekLiveData<BaseUiModel<IpGiftData>>()

    data class FakeUserResult(
        val success: Boolean = false,
        val dataInfo: List<FakeUser>? = null,
    )

    val fakeUserLiveData = UnPeekLiveData<FakeUserResult>()
}
