/*
 * Loads the channel's navigation entries and publishes them through one LiveData, either from the
 * repository or from a bundled default JSON string. queryChannelTitle fetches off the main thread
 * and posts a ChannelInfoResult marked success or failure, while emitDefaultData posts the parsed
 * defaults flagged as local data. Both write channelInfoLiveData, so observers see whichever value
 * was posted last.
 */
package com.ks.picturebooks.channel.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.channel.bean.ChannelTitleInfo
import com.ks.picturebooks.channel.bean.Navigation
import com.ks.picturebooks.channel.repository.ChannelRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ChannelViewModel @Inject constructor(var repository: ChannelRepository) : BaseViewModel() {

    val channelInfoLiveData = MutableLiveData<ChannelInfoResult>()

    fun queryChannelTitle(groupId: String, birthday: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val channelTitle = async {
                repository.getChannelTitle(groupId, birthday)
            }
            // Awaiting straight after async makes the fetch run in sequence, as a direct call
            // would.
            val result = channelTitle.await()
            withContext(Dispatchers.Main) {
                if (result is KsResult.Success) {
                    // A null anywhere in the data/group/navigationList chain still posts success
                    // true, but with null dataInfo.
                    channelInfoLiveData.postValue(ChannelInfoResult(true,false,result?.data?.group?.navigationList?.toMutableList()))
                } else {
                    // Any non-Success result posts success false with null data.
                    channelInfoLiveData.postValue(ChannelInfoResult(false))
                }
            }
        }
    }

    fun emitDefaultData() {
        //先使用默认数据
        val parse = ChannelTitleInfo.parse(GroupInfoDefaultStr)
        // A null parse result or a missing list also posts success true with null dataInfo.
        channelInfoLiveData.postValue(ChannelInfoResult(true,true,parse?.group?.navigationList?.toMutableList()))
    }

    data class ChannelInfoResult(val success: Boolean = false,val isLocalData:Boolean = false, val dataInfo: MutableList<Navigation>?=null)
}
