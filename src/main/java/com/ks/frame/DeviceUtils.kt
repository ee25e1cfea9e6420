/*
 * Decides whether the device counts as a tablet in two ways: by the screen-size class in the
 * configuration, or by the physical diagonal computed from display metrics.
 */
package com.ks.frame

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import com.ks.frame.utils.AppGlobals

object DeviceUtils {

    /**
     * 根据谷歌的布局判断是否是平板 0x00000003 large布局 0x00000004 xlarge布局
     */
    val isPadByGoogle: Boolean
        get() {
            // Returns false when there is no context or configuration; otherwise large and xlarge
            // size classes both pass the comparison.
            val context = AppGlobals.get()
            val screenLayout = context?.resources?.configuration?.screenLayout
                ?: return false
            return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }


    /**
     * 根据屏幕的物理尺寸判断是否是平板，对角线不小于 7 英寸即为平板
     */
    fun isPad(): Boolean {
            val context = AppGlobals.get()

            val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?

            val display = wm?.defaultDisplay
            val dm = DisplayMetrics()
            display?.getMetrics(dm)
            // Pixels divided by dpi gives inches per side; for example, 1200x1920 px at 240 dpi
            // gives 5 and 8 inches, a diagonal of sqrt(89) ≈ 9.43, so this returns true. With no
            // context the metrics stay zero, 0/0 gives NaN, and NaN >= 7 is false.
            val x = Math.pow(dm.widthPixels.toDouble() / dm.xdpi, 2.0)
            val y = Math.pow(dm.heightPixels.toDouble() / dm.ydpi, 2.0)
            val screenInches = Math.sqrt(x + y)// 屏幕尺寸
            return screenInches >= 7
        }

}
