/*
 * Reports the current screen size in pixels from the Application's display metrics.
 */
package com.ks.frame.utils

/**
 * 屏幕信息
 */
object DisplayUtils {

    /** 屏幕分辨率，形如 "1080*1920"（宽*高，像素）；取不到应用时为空串 */
    fun getScreenRelatedInformation(): String {
        val dm = AppGlobals.get()?.resources?.displayMetrics ?: return ""
        return "${dm.widthPixels}*${dm.heightPixels}"
    }
}
