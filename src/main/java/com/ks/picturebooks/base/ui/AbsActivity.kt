/*
 * Sets the app-wide page defaults on top of BaseVMActivity. Binding, network-change monitoring and
 * EventBus are turned off, a LoadingDialog is used for loading, and retrying runs initData again.
 * On every resume the page hides the system bars when isUseFullScreen is true and adds or removes
 * the eye-care overlay from the stored switch; the bars are hidden again whenever the window
 * regains focus.
 */
package com.ks.picturebooks.base.ui

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import com.ks.frame.mvvm.BaseVMActivity
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.dialog.LoadingDialog
import com.ks.picturebooks.base.utils.CommonUtil

/**
 * App 页面基类：ViewModel 由类型参数给出（不用 ViewModel 的页面写 AbsActivity<AppGlobeViewModule>），
 * 不用 DataBinding，加载/空/错误页用 LoadingLayout 的默认布局。
 */
abstract class AbsActivity<VM : ViewModel> : BaseVMActivity<VM>() {

    /** 页面内容由 fragment 承载时该 fragment 的统计名，getPageCode 优先取它 */
    var fragmentPageCode: String? = null

    override fun useBinding() = false

    override fun initView() {}

    override fun isMonitNetworkChange() = false

    override fun isUseEventBus() = false

    /** 全屏：隐藏状态栏和导航栏 */
    open fun isUseFullScreen() = false

    fun fullScreen() = CommonUtil.hideSystemUI(null, this)

    override fun createLoadingDialog(): Dialog = LoadingDialog(this)

    override fun defaultErrorDrawable() = -1

    override fun defaultErrorText() = ""

    override fun errorLayoutId() = -1

    override fun emptyLayoutId() = -1

    override fun loadingLayoutId() = -1

    /**
     * Retrying from the error state repeats the whole initData load.
     */
    override fun onRetry() {
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Resume and focus gain both hide the bars again, so they stay hidden after the page comes
        // back to the front or a dialog closes.
        if (isUseFullScreen()) CommonUtil.hideSystemUI(null, this)
        // The switch is read on every resume, so a change made on another page applies when the
        // user returns here.
        blueLightToggle()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isUseFullScreen()) CommonUtil.hideSystemUI(null, this)
    }

    /**
     * 护眼模式（蓝光减弱）：开关 BLUE_LIGHT_TOGGLE 打开时页面上盖一层暖色半透明遮罩，关闭时去掉
     */
    fun blueLightToggle() {
        val decor = window.decorView as ViewGroup
        // The tag finds an overlay added earlier, so repeated calls never add a second mask.
        val mask = decor.findViewWithTag<View>(BLUE_LIGHT_MASK)
        // A missing or non-Boolean stored value counts as off.
        val open = MMKvUtils.get(BLUE_LIGHT_TOGGLE, false) as? Boolean ?: false
        if (open && mask == null) {
            val view = View(this)
            view.tag = BLUE_LIGHT_MASK
            // An alpha of 0x40 is 64/255, about 25% opaque, so the page stays visible beneath the
            // tint.
            view.setBackgroundColor(Color.argb(0x40, 0xFF, 0xA0, 0x00))
            // The mask is added last to the decor view, so it sits above the content. It is a
            // plain non-clickable View, so touches still reach the page.
            decor.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else if (!open && mask != null) {
            decor.removeView(mask)
        }
    }

    /**
     * Holds the MMKV key of the switch and the view tag that marks the overlay.
     */
    companion object {
        private const val BLUE_LIGHT_TOGGLE = "BLUE_LIGHT_TOGGLE"
        private const val BLUE_LIGHT_MASK = "blue_light_mask"
    }
}
