/*
 * Gives the screen size and a px-to-dp conversion from the system display metrics, with no Context
 * needed.
 */
package com.ks.component.baselogin.utils

import android.content.res.Resources

/**
 * 屏幕尺寸（像素）与 px 转 dp
 */
object ScreenUtil {

    fun getScreenWith(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /**
     * Rounds half up: 300 px at density 2.75 gives 109.09 + 0.5, truncated to 109.
     */
    fun px2dip(px: Int): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
