/*
 * Sets the app-wide fragment defaults on top of BaseVMFragment: no binding, no network monitoring
 * and no EventBus, with a LoadingDialog for loading.
 */
package com.ks.picturebooks.base.ui

import android.app.Dialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ks.frame.mvvm.BaseVMFragment
import com.ks.picturebooks.base.dialog.LoadingDialog

/**
 * App fragment 基类：ViewModel 由类型参数给出（不用 ViewModel 的写 AbsFragment<AppGlobeViewModule>），
 * 不用 DataBinding，加载/空/错误页用 LoadingLayout 的默认布局。
 */
abstract class AbsFragment<VM : ViewModel> : BaseVMFragment<VM>() {

    /** 页面统计名，页面自己设置 */
    var pageCode: String? = null

    override fun isUseBinding() = false

    override fun initView() {}

    override fun isMonitNetworkChange() = false

    override fun isUseEventBus() = false

    /**
     * requireContext throws if the fragment is not attached, so this dialog can only be created
     * while attached.
     */
    override fun createLoadingDialog(): Dialog = LoadingDialog(requireContext())

    override fun defaultErrorDrawable() = -1

    override fun defaultErrorText() = ""

    override fun errorLayoutId() = -1

    override fun emptyLayoutId() = -1

    override fun loadingLayoutId() = -1

    /** 与宿主 Activity 共用的 ViewModel */
    override fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T =
        ViewModelProvider(requireActivity()).get(modelClass)
}
