/*
 * Formats millisecond durations as seconds ('') under a minute, or as whole minutes (') otherwise.
 * getTimeSmartFormat picks the format string and getTime fills it in.
 */
package com.ks.picturebooks.audio.utils.timerclose

import android.text.TextUtils

object TimeFormatUtil {

    private const val SECONDS_ONE_HOUR = (60 * 60).toLong()
    private const val SECONDS_ONE_MINUT = 60

    const val TIME_FORMAT_01 = "%d\'\'"
    const val TIME_FORMAT_02 = "%d\'"

    /**
     * 获取时间格式
     * eg:"''"或者"'"
     */
    fun getTimeSmartFormat(timeMs: Long): String {
        // For example, 59999 ms is 59 s, so the seconds format is chosen, while 60000 ms picks the
        // minutes format.
        val seconds: Int = (timeMs / 1000).toInt()

        return if (seconds >= SECONDS_ONE_MINUT) {
            getTimeFormat2(timeMs)
        } else {
            getTimeFormat1(timeMs)
        }
    }

    fun getTime(format: String, time: Long): String {
        var time = time
        // Negative input is treated as 0, so the result is never negative.
        if (time <= 0) {
            time = 0
        }
        val seconds = (time / 1000).toInt()

        val minut = seconds / 60
        if (TIME_FORMAT_01 == format) {
            return String.format(format, seconds)
        } else if (TIME_FORMAT_02 == format) {
            return String.format(format, minut)
        } else {
            // Any other format is filled with minutes, and an empty format falls back to the
            // minute format; for example, 90000 ms gives "1'".
            var tempFormat = format
            if (TextUtils.isEmpty(tempFormat)) {
                tempFormat = TIME_FORMAT_02
            }

            return String.format(tempFormat, minut)
        }
    }

    /**
     * 获取秒的格式
     * eg:"''"
     */
    fun getTimeFormat1(timeMs: Long): String {
        return TIME_FORMAT_01
    }

    /**
     * 获取分钟的格式
     * eg:"'"
     */
    fun getTimeFormat2(timeMs: Long): String {
        return TIME_FORMAT_02
    }


}
