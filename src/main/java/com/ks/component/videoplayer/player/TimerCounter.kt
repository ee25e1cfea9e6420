/*
 * Drives a repeating tick on the main thread. Each handled message calls the listener and queues
 * the next message interval milliseconds later, so ticks continue until the pending message is
 * removed.
 */
package com.ks.component.videoplayer.player

import android.os.Handler
import android.os.Looper
import android.os.Message

const val MSG_CODE_COUNTER = 1

/**
 * 播放进度计时器：播放器有数据源、开始或恢复后每 interval ms 回调一次，停止、重置、销毁、播完或出错时停下。
 */
class TimerCounter(private val interval: Long) {
    var onCounterUpdateListener: OnCounterUpdateListener? = null

    /**
     * Bound to the main looper, so onCounter runs on the UI thread whichever thread calls start.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_CODE_COUNTER) {
                onCounterUpdateListener?.onCounter()
                sendEmptyMessageDelayed(MSG_CODE_COUNTER, interval)
            }
        }
    }

    fun onPlayEvent(eventType: Int) {
        when (eventType) {
            // 设置数据源、开始、恢复
            -1001, -1004, -1006 -> start()
            // 停止、重置、销毁、播放完成
            -1007, -1008, -1009, -1016 -> cancel()
        }
    }

    fun onErrorEvent() {
        cancel()
    }

    fun start() {
        // Removing any pending tick first keeps a single self-rescheduling chain, so repeated
        // start calls cannot stack chains and multiply the tick rate. The first tick fires at
        // once, not after interval.
        handler.removeMessages(MSG_CODE_COUNTER)
        handler.sendEmptyMessage(MSG_CODE_COUNTER)
    }

    fun cancel() {
        handler.removeMessages(MSG_CODE_COUNTER)
    }

    interface OnCounterUpdateListener {
        fun onCounter()
    }
}
