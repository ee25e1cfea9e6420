/*
 * Fetches header portrait lists and member data and uploads a chosen header portrait through
 * MineRepository, publishing each outcome through its own observable holder. Each public method
 * launches a coroutine in viewModelScope on Dispatchers.IO, awaits one repository call, then
 * switches to Dispatchers.Main before assigning the holder's value. Only a KsResult.Success result
 * is published, as a wrapper whose success flag mirrors isOk(). Any other result type leaves the
 * holder untouched, so observers receive no event for it.
 */
package com.ks.picturebooks.mine.viewmodel

import androidx.lifecycle.viewModelScope
import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.mine.bean.MineHeaderPortraitListBean
import com.ks.picturebooks.mine.bean.OpenMemberBean
import com.ks.picturebooks.mine.bean.OpenMemberTipVoiceBean
import com.ks.picturebooks.mine.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineViewModel : BaseViewModel() {

    val headerPortraitListLiveData = UnPeekLiveData<HeaderPortraitListResult>()
    val upHeaderPortraitLiveData = UnPeekLiveData<UpHeaderPortraitResult>()
    val openMemberLiveData = UnPeekLiveData<OpenMemberResult>()
    val openMemberTipVoiceLiveData = UnPeekLiveData<OpenMemberTipVoiceResult>()


    /**
     * Always sends the fixed arguments 1 and 100. When isOk() holds, the payload is cast to
     * MineHeaderPortraitListBean, so the repository must return that type for this call.
     */
    fun queryHeaderPortraitListData() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = MineRepository.queryHeaderPortraitListData(1, 100)
            if (result is KsResult.Success) {
                withContext(Dispatchers.Main) {
                    if (result.isOk()) {//操作成功
                        headerPortraitListLiveData.value = HeaderPortraitListResult(true, result.data as MineHeaderPortraitListBean)
                    } else {
                        headerPortraitListLiveData.value = HeaderPortraitListResult(false, null)
                    }
                }
            }
        }
    }

    /**
     * Both values are forwarded unchanged. The posted result carries only the success flag,
     * because no payload is read back from the upload.
     */
    fun uploadHeaderPortraitData(headImgUrl: String, headImgId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                MineRepository.uploadHeaderPortraitData(headImgUrl, headImgId)
            if (result is KsResult.Success) {
                withContext(Dispatchers.Main) {
                    if (result.isOk()) {//操作成功
                        upHeaderPortraitLiveData.value = UpHeaderPortraitResult(true)
                    } else {
                        upHeaderPortraitLiveData.value = UpHeaderPortraitResult(false)
                    }
                }
            }
        }
    }

    /**
     * The type is forwarded as is. If isOk() is false, OpenMemberResult(false, null) is posted, so
     * observers must check success before reading dataInfo.
     */
    fun queryOpenMemberData(type: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = MineRepository.queryOpenMemberData(type)
            if (result is KsResult.Success) {
                withContext(Dispatchers.Main) {
                    if (result.isOk()) {//操作成功
                        openMemberLiveData.value = OpenMemberResult(true, result.data as OpenMemberBean)
                    } else {
                        openMemberLiveData.value = OpenMemberResult(false, null)
                    }
                }
            }
        }
    }

    /**
     * Reports each outcome twice on the main dispatcher: first to the optional callback, then to
     * openMemberTipVoiceLiveData. With the default null callback, only the holder is updated.
     */
    fun queryOpenMemberTipVoiceData(type: Int, tipVoiceCallBack: TipVoiceCallBack? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = MineRepository.queryOpenMemberTipVoiceData(type)
            if (result is KsResult.Success) {
                withContext(Dispatchers.Main) {
                    if (result.isOk()) {//操作成功
                        tipVoiceCallBack?.callBack(true, result.data as OpenMemberTipVoiceBean)
                        openMemberTipVoiceLiveData.value = OpenMemberTipVoiceResult(true, result.data as OpenMemberTipVoiceBean)
                    } else {
                        tipVoiceCallBack?.callBack(false)
                        openMemberTipVoiceLiveData.value = OpenMemberTipVoiceResult(false,null)
                    }
                }
            }
        }
    }


    /**
     * The defaults false and null describe a failure. Every assignment in this class sets dataInfo
     * only together with success true.
     */
    data class HeaderPortraitListResult(
        val success: Boolean = false,
        val dataInfo: MineHeaderPortraitListBean? = null
    )

    data class UpHeaderPortraitResult(
        val success: Boolean = false
    )

    data class OpenMemberResult(
        val success: Boolean = false,
        val dataInfo: OpenMemberBean? = null
    )

    data class OpenMemberTipVoiceResult(
        val success: Boolean = false,
        val dataInfo: OpenMemberTipVoiceBean? = null
    )
}
