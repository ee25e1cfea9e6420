/*
 * Loads the parent monitoring settings on an IO coroutine and posts one result to
 * parentWatchRecordLiveData, carrying the success flag and the data.
 */
package com.ks.picturebooks.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.login.bean.ParentWatchRecordBean
import com.ks.picturebooks.login.repository.LoginRepository

/**
 * 登录后查询家长监控设置（观看时长、蓝光减弱）
 */
class LoginViewModel : BaseViewModel() {

    private val parentWatchRecord = MutableLiveData<ParentWatchRecordResult>()
    val parentWatchRecordLiveData: LiveData<ParentWatchRecordResult> = parentWatchRecord

    fun queryParentWatchRecordData() {
        // postValue is used because the value is set from the IO coroutine, not the main thread.
        launchOnIO {
            val result = LoginRepository.queryParentWatchRecordData()
            parentWatchRecord.postValue(
                ParentWatchRecordResult(result.isOk, (result as? KsResult.Success)?.data)
            )
        }
    }

    data class ParentWatchRecordResult(val success: Boolean = false, val dataInfo: ParentWatchRecordBean? = null)
}
