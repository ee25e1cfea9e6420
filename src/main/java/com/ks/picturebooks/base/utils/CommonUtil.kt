package com.ks.picturebooks.base.utils

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.ks.kvlight.MMKvUtils
import kotlin.jvm.JvmStatic

object CommonUtil {

    /**
     * 隐藏状态栏和底部导航键
     * */
    @JvmStatic
    fun hideSystemUI(dialog: Dialog?, activity: FragmentActivity?) {
        // The same flags go to the dialog window and to the activity window. A null argument, or a
        // null window, is skipped.
        dialog?.window?.apply{
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Assigning systemUiVisibility replaces all earlier visibility flags rather than
            // adding to them. Sticky immersive lets a swipe show the bars briefly, then hide them
            // again.
            decorView.systemUiVisibility = (
                    // Do not let system steal touches for showing the navigation bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            // Hide the nav bar and status bar
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            // Keep the bars hidden and lay content out behind them
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            // 设置半透明导航栏
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        activity?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.systemUiVisibility = (
                // Do not let system steal touches for showing the navigation bar
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Keep the bars hidden and lay content out behind them
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            // 设置半透明导航栏
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * Reads the stored "isAgreement" entry. A missing key or a non-Boolean value counts as not
     * agreed.
     */
    @JvmStatic
    fun isAgreeProtocol(): Boolean {
        return MMKvUtils.get("isAgreement", false) as? Boolean ?: false
    }
}
