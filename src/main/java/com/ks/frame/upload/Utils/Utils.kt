/*
 * Static helpers for uploads: a MIME type guessed from the file name's extension, and a progress
 * percentage.
 */
package com.ks.frame.upload.Utils

import java.net.URLConnection

object Utils {

    /** 按文件名猜测 MIME 类型，未知时为 application/octet-stream */
    @JvmStatic
    fun getMimeType(name: String?): String {
        return name?.let { URLConnection.guessContentTypeFromName(it) } ?: "application/octet-stream"
    }

    /** 进度百分比 0-100 */
    @JvmStatic
    fun getPercentage(current: Int, total: Int): Float {
        // The result is not clamped: 250 of 200 gives 125.
        return if (total <= 0) 0f else current * 100f / total
    }
}
