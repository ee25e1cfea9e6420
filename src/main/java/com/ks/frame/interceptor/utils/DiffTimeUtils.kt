/*
 * Holds the offset between server and local clocks in milliseconds; it is persisted through
 * KsPreference and read from memory once set in this process.
 */
package com.ks.frame.interceptor.utils

import com.ks.kvlight.KsPreference

object DiffTimeUtils {
    //本地缓存的服务器时间差
    var temp by KsPreference("servertimediff", 0L)
    var pointDiffTimeMs = 0L
    var bDiffTimeAdjusted = false

    @JvmStatic
    var diffMs: Long
        /**
         * Before any set in this process, the persisted value is returned.
         */
        @JvmName("diffMs") get() = if (bDiffTimeAdjusted) pointDiffTimeMs else temp
        set(diffms) {
            bDiffTimeAdjusted = true
            pointDiffTimeMs = diffms
            temp = diffms
        }

    @JvmStatic
    fun getDiffMs() = diffMs

    const val DIFFHOURADJUST = 30 * 60 * 1000
}
