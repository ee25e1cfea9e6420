/*
 * Checks for an app upgrade off the main thread and publishes the outcome through
 * appUpgradeLiveData. The repository query runs on Dispatchers.IO, and the LiveData is set only
 * after switching to Main. A Success with isOk() publishes its data. Any other Success publishes
 * null and toasts on the top activity, if there is one. A result that isn't Success publishes
 * nothing.
 */
package com.ks.picturebooks.mine.viewmodel

import androidx.lifecycle.viewModelScope

import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.ktx.ext.toast
import com.ks.picturebooks.mine.bean.AppUpgradeBean
import com.ks.picturebooks.mine.repository.AppUpgradeRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppUpgradeViewModel : BaseViewModel() {
    val appUpgradeLiveData = UnPeekLiveData<AppUpgradeBean>()

    fun checkAppIsNeedUpgrade() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = AppUpgradeRepository.queryAppNeedUpgrade()
            if (result is KsResult.Success) {
                // The value setter must run on the main thread, so the repository result is handed
                // over there before it is published.
                withContext(Dispatchers.Main) {
                    if (result.isOk()) {
                        appUpgradeLiveData.value = result.data
                    } else {
                        // Observers get null in this branch, so they must treat null as meaning no
                        // upgrade bean.
                        appUpgradeLiveData.value = null
                        ActivityTaskManager.getInstance().topActivity?.let {
                            toast(it, "当前为最新版本")
                        }
                    }
                }
            }
        }
    }
}
