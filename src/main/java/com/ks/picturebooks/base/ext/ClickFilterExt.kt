/*
 * Debounces click handlers by storing, for each view hash code, the time of the last click that
 * was let through. A click runs only when at least filterTime milliseconds have passed since then.
 * View listeners and adapter item listeners share one 128-entry table. noShake instead uses
 * NoShakeClickListener.
 */
package com.ks.picturebooks.base.ext

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.utils.LruKV

/**
 * The key is the view's hash code and the value is the time in ms of the last accepted click.
 */
private val timeRecord = LruKV<Int, Long>(128)

/**
 * 过滤快速滑动点击；
 * @param onClick 单击执行
 * @param filterTime 过滤时间
 */
fun View.setFilterClickListener(onClick: (View) -> Unit, filterTime: Long = 400L) {

    this.setOnClickListener {
        val hashCode = it.hashCode()
        // A view with no entry counts as 0, so its first click always passes. Example with
        // filterTime 400: after a click accepted at 1000, a click at 1300 is dropped and one at
        // 1400 runs.
        if (System.currentTimeMillis() - (timeRecord[hashCode]
                ?: 0L) >= filterTime
        ) {
            // Only accepted clicks update the time, so clicks that are filtered out do not extend
            // the wait.
            timeRecord[hashCode] = System.currentTimeMillis()
            onClick(it)
        } else {
            KsLog.i("ClickFilter", "重复点击,已过滤")
        }
    }
}

/** 单参数形式：`setFilterClickListener { }` */
fun View.setFilterClickListener(onClick: (View) -> Unit) = setFilterClickListener(onClick, 400L)

fun BaseQuickAdapter<*, *>.setFilterItemClickListener(onItemClick: (BaseQuickAdapter<*, *>, View, Int) -> Unit) =
    setFilterItemClickListener(onItemClick, 400L)

fun BaseQuickAdapter<*, *>.setFilterItemClickListener(onItemClick: (BaseQuickAdapter<*, *>, View, Int) -> Unit, filterTime: Long = 400L) {
    this.setOnItemClickListener { adapter, view, position ->
        val hashCode = view.hashCode()
        if (System.currentTimeMillis() - (timeRecord[hashCode]
                ?: 0L) >= filterTime
        ) {
            timeRecord[hashCode] = System.currentTimeMillis()
            onItemClick(adapter, view, position)
        } else {
            KsLog.i("ClickFilter", "重复点击,已过滤")
        }
    }
}

/**
 * Does nothing when the receiver is null.
 */
fun View?.noShake(block: (view: View) -> Unit) {
    this?.setOnClickListener(object :NoShakeClickListener(){
        override fun onSingleClick(v: View) {
            block.invoke(v)
        }
    })
}
