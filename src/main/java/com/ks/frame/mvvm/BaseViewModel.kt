/*
 * ViewModel base with coroutine helpers tied to viewModelScope, plus a UI state holder that
 * accepts several alias parameters.
 */
package com.ks.frame.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {

    /**
     * 在 IO 线程运行，随 ViewModel 清除而取消
     */
    fun launchOnIO(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO, block = block)

    /** 切回主线程运行 */
    suspend fun <T> runOnUI(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

    /**
     * 界面状态：成功的数据或错误信息；populateUi 为 true 时界面按用户的选择刷新（读作 isRefresh）
     */
    class BaseUiModel<T>(
        showSuccess: T? = null,
        showError: String? = null,
        success: T? = null,
        errorMsg: String? = null,
        data: T? = null,
        populateUi: Boolean = false
    ) {
        // First non-null wins: BaseUiModel(success = a, data = b) gives showSuccess a, and data is
        // used only when both others are null.
        val showSuccess = showSuccess ?: success ?: data
        // Likewise, showError is preferred over errorMsg.
        val showError = showError ?: errorMsg
        val isRefresh = populateUi
    }
}
