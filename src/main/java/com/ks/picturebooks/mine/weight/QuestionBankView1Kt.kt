/*
 * Reports a tap as a fast click when it comes within 1000 ms of the last accepted one, and only
 * accepted calls update the shared timestamp.
 */
@file:JvmName("QuestionBankView1Kt")

package com.ks.picturebooks.mine.weight

private const val TIME_INTERVAL: Long = 1000L

private var mLastClickTime: Long = 0

internal fun isFastClick(): Boolean {
    val currentTime = System.currentTimeMillis()
    return if ((currentTime - mLastClickTime) > TIME_INTERVAL) {
        mLastClickTime = currentTime
        false
    } else {
        true
    }
}
