/*
 * Turns millisecond play times into clock strings, choosing the hour form from the length of the
 * media.
 */
package com.ks.component.videoplayer_ui.util

import java.util.Locale

/**
 * 播放时间格式化：一小时以上 时:分:秒，否则 分:秒。
 */
object TimeUtil {
    private const val FORMAT_HMS = "%02d:%02d:%02d"
    private const val FORMAT_MS = "%02d:%02d"

    /** 按时长选格式，当前时间与总时长用同一格式 */
    fun getFormat(duration: Long): String = if (duration >= 3600_000) FORMAT_HMS else FORMAT_MS

    fun getTime(format: String, time: Long): String {
        // Negative times are shown as zero; 3,725,000 ms is 3725 s, which gives 01:02:05.
        val seconds = maxOf(time, 0) / 1000
        return if (format == FORMAT_HMS) {
            String.format(Locale.US, format, seconds / 3600, seconds % 3600 / 60, seconds % 60)
        } else {
            // Minutes are not wrapped here, so 3725 s in this form gives 62:05.
            String.format(Locale.US, format, seconds / 60, seconds % 60)
        }
    }

    fun getTimeSmartFormat(time: Long): String = getTime(getFormat(time), time)
}
