/*
 * A static dp-to-px conversion for Java callers. It throws when no Application is available,
 * because of the !!.
 */
package com.ks.frame.utils

import com.ks.ktx.ext.dp2px

object DpUtils {

    @JvmStatic
    fun dp2px(dp: Float): Int = AppGlobals.get()!!.dp2px(dp)
}
