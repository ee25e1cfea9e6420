/*
 * Tracks the last accepted click time per registered view and reports a click as fast when it
 * comes within interval milliseconds of that time.
 */
package com.ks.kaishustory.repeatutils

import android.os.SystemClock
import android.view.View

/**
 * 防重复点击：登记过的 view 在 [interval] 毫秒内的再次点击算作快速点击
 */
class FastClickChecker(private val interval: Long = 500) {
    /**
     * Holds the registered views until ksClearCheckView runs.
     */
    private val lastClickTimes = HashMap<View, Long>()

    fun setView(view: View?) {
        // Registering stores 0, so the first click is always accepted.
        view?.let { lastClickTimes[it] = 0L }
    }

    fun isFastClick(view: View): Boolean {
        // An unregistered view is never treated as a fast click.
        val last = lastClickTimes[view] ?: return false
        val now = SystemClock.elapsedRealtime()
        // A fast click does not update the time, so the window counts from the last accepted
        // click. With interval 500: an accepted click at 1000, then a click at 1300 is fast, and a
        // click at 1600 is accepted.
        if (last != 0L && now - last < interval) return true
        lastClickTimes[view] = now
        return false
    }

    fun ksClearCheckView() {
        lastClickTimes.clear()
    }
}
