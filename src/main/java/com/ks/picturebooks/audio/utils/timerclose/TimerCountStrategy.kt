/*
 * Stops playback once a set number of minutes has passed since start. start records the start time
 * and runs a private one-second TimerCounter whose ticks call notifyCount. Once the deadline
 * passes, the strategy cancels itself, which swaps TimerCloseManager's strategy for a
 * NoneStrategy, and marks the player to stop.
 */
package com.ks.picturebooks.audio.utils.timerclose

import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel

/**
 * 多少分钟后
 */

class TimerCountStrategy(
    val timeMinute: Int,// 分钟数
    val isCustom: Boolean,
) : ICountStrategy, TimerCounter.OnCounterUpdateListener {

    override val desc: String
        get() {
            if (isCustom) {
                val currentTimeMillis = System.currentTimeMillis()
                // Until a custom minute count is chosen, timeMinute is CUSTOM_TIME and only the
                // label shows; after that it shows the minutes left, rounded down by integer
                // division.
                return if (timeMinute <= CUSTOM_TIME) {
                    "自定义时间"
                } else {
                    "自定义时间(" + (timeMinute - (currentTimeMillis - mStartTime) / (60 * 1000)) + "分钟后)"
                }
            }
            return "$timeMinute 分钟后"
        }

    override fun start() {
        timer.start()
        isCounting = true
        mStartTime = System.currentTimeMillis()
    }

    override fun cancel() {
        timer.cancel()
        isCounting = false
        mStartTime = 0
        TimerCloseManager.mStrategy = NoneStrategy()
    }

    override fun inCounting(): Boolean {
        return isCounting
    }

    override fun notifyCount() {
        val currentTimeMillis = System.currentTimeMillis()
        // A zero mStartTime means not started, so nothing stops before start; the test is strictly
        // greater, so 15 minutes ends only after more than 900000 ms.
        if (mStartTime != 0L && (currentTimeMillis - mStartTime) > (timeMinute * (60 * 1000))) {
            cancel()
            GlobalAudioViewModel.markStop()
        }
    }

    override val timeLeft: String?
        get() {
            val currentTimeMillis = System.currentTimeMillis()
            // Seconds left; for example, 15 minutes with 61 s elapsed gives (900000 - 61000) /
            // 1000 = 839.
            return ((timeMinute * (60 * 1000) - (currentTimeMillis - mStartTime)) / 1000).toString()
        }

    private var isCounting = false
    private val timer = TimerCounter(counterInterval = 1000) // 一秒一次
    private var mStartTime: Long = 0

    init {
        timer.setOnCounterUpdateListener(this)
    }

    override fun real(countStrategy: ICountStrategy?): ICountStrategy {
        // Uses the same matching as CountStrategy.real, but compares minutes instead of counts.
        if (countStrategy is TimerCountStrategy &&
            countStrategy.isCounting
        ) { // 正在计数
            if (countStrategy.isCustom && isCustom) { // 满足条件：都是 自定义
                return countStrategy
            } else if (!countStrategy.isCustom
                && !isCustom
                && countStrategy.timeMinute == timeMinute
            ) { // 都不是自定义且分钟数一样
                return countStrategy
            }
        }
        return this
    }

    override fun onCounter() {
        notifyCount()
    }
}
