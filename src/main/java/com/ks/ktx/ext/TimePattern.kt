/*
 * Named date-time patterns whose strings TimeStampExt passes to SimpleDateFormat.
 */
package com.ks.ktx.ext

enum class TimePattern(val str: String) {
    P_yyyyMMdd_HHmmSS("yyyy-MM-dd HH:mm:ss"),
    P_yyyyMMdd_HHmm("yyyy-MM-dd HH:mm"),
    P_yyyyMMdd("yyyy-MM-dd"),
    P_HHmm("HH:mm"),
    P_MMdd_HHmm("MM-dd HH:mm")
}
