/*
 * Width in pixels of the screen a context is shown on.
 */
package com.ks.picturebooks.base.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

object ScreenUtil {

    /**
     * Activity 所在屏幕的完整宽度（含系统栏）；非 Activity 时取资源的屏幕宽度
     */
    fun getFullActivityWidth(context: Context?): Int {
        if (context is Activity) {
            val dm = DisplayMetrics()
            // getRealMetrics measures the whole display, including the area under system bars.
            context.windowManager.defaultDisplay.getRealMetrics(dm)
            return dm.widthPixels
        }
        // A null context gives 0.
        return context?.resources?.displayMetrics?.widthPixels ?: 0
    }
}
