/*
 * Subclasses implement onSingleClick; onClick measures each click against the last passed one, so
 * with 400 ms, clicks at t, t+300 and t+500 pass the first and third.
 */
package com.ks.picturebooks.base.ext

import android.view.View

/**
 * 防抖点击：与上次生效的点击间隔不足 [interval] 毫秒的点击被丢弃
 */
abstract class NoShakeClickListener(private val interval: Long = 400L) : View.OnClickListener {
    private var lastClickTime = 0L

    abstract fun onSingleClick(v: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= interval) {
            lastClickTime = now
            onSingleClick(v)
        }
    }
}
