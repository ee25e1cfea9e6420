/*
 * Converts dp to whole pixels using the screen density, e.g. at density 2.0, 10.3dp gives 20.6 +
 * 0.5, truncated to 21.
 */
package com.ks.picturebooks.mine.util

import android.content.Context

object MineUtils {

    /**
     * dp 转 px，四舍五入
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
