/*
 * Repeating tick on the main thread: start posts a message at once, and each handled message calls
 * the listener and, while counting, queues the next one counterInterval ms later. Every send first
 * removes any queued message, so at most one tick is pending, and cancel removes it.
 */
package com.ks.picturebooks.audio.utils.timerclose

import android.os.Handler
import android.os.Looper
import android.os.Message

const val MSG_CODE_COUNTER = 1
class TimerCounter(private val counterInterval: Int) { //counterInterval：毫秒
    interface OnCounterUpdateListener {
        fun onCounter()
    }

    private var onCounterUpdateListener: OnCounterUpdateListener? = null
    private var isCounting = false

    private val mHandler: Handler = object :
        Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_CODE_COUNTER) {
                if (onCounterUpdateListener != null) {
                    onCounterUpdateListener!!.onCounter()
                }
                //记得立即移除之前的记录
                if (this@TimerCounter.isCounting) {
                    loopNext()
                }
            }
        }
    }

    fun setOnCounterUpdateListener(onCounterUpdateListener: OnCounterUpdateListener?) {
        this.onCounterUpdateListener = onCounterUpdateListener
    }

    fun onErrorEvent() {
        cancel()
    }

    fun start() {
        isCounting = true
        removeMessage()
        mHandler.sendEmptyMessage(MSG_CODE_COUNTER)
    }

    private fun loopNext() {
        removeMessage()
        mHandler.sendEmptyMessageDelayed(MSG_CODE_COUNTER, counterInterval.toLong())
    }

    fun cancel() {
        isCounting = false
        removeMessage()
    }

    private fun removeMessage() {
        mHandler.removeMessages(MSG_CODE_COUNTER)
    }
}
