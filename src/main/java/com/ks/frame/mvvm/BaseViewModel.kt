package com.ks.frame.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /**
     * 在 IO 线程运行，随 ViewModel 清除而取消
     */
    fun launchOnIO(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO, block = block)

    /**
     * 界面状态：成功的数据或错误信息；populateUi 为 true 时界面按用户的选择刷新（读作 isRefresh）
     */
    class BaseUiModel<T>(
        val showSuccess: T? = null,
        val showError: String? = null,
        val success: T? = null,
        val errorMsg: String? = null,
        val data: T? = null,
        populateUi: Boolean = false
    ) {
        val isRefresh = populateUi
    }
}
