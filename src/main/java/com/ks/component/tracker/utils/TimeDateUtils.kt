/*
 * Returns the epoch millis of local midnight distanceDay days ago.
 */
package com.ks.component.tracker.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeDateUtils {
    fun getOldDate(distanceDay: Int): Long? {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val beginDate = Date()
        val date = Calendar.getInstance()
        date.setTime(beginDate)
        date[Calendar.DATE] = date[Calendar.DATE] - distanceDay
        var endDate: Date? = null
        try {
            // Formatting as yyyy-MM-dd and parsing back drops the time of day.
            endDate = sdf.parse(sdf.format(date.time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return endDate!!.time
    }
}
