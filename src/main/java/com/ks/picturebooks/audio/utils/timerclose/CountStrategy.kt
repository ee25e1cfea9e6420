/*
 * Ends playback after a set number of tracks finish. TimerCloseManager calls notifyCount once for
 * each completed track, and when the running total reaches count the strategy cancels itself,
 * which swaps in a NoneStrategy, and then stops the player. While it runs, desc and timeLeft
 * estimate the seconds left by walking the first play list from the current index through
 * getLeftTime. isCounting is set only by start and cleared only by cancel, and both notifyCount
 * and real depend on it.
 */
package com.ks.picturebooks.audio.utils.timerclose

import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel

/**
 * 播完多少个后关闭
 */

class CountStrategy(
    val count: Int,// 1：当前故事 2：2个 3：3个
    val isCustom: Boolean,
) : ICountStrategy {

    /**
     * 显示文本
     */
    override val desc: String?
        get() {
            // A custom choice whose count is still CUSTOM_COUNT (-1) has no number yet, so it
            // shows only its label.
            if (isCustom) {
                return if (count <= CUSTOM_COUNT) {
                    "自定义个数"
                } else {
                    "自定义个数(${getLeftTime(count - currCount) / 60}分钟后)"
                }
            }
            when (count) {
                1 -> {
                    // getLeftTime returns seconds, so integer division gives whole minutes; for
                    // example, 150 s shows 2.
                    return "播完当前故事（${getLeftTime(count - currCount) / 60}分钟后）"
                }
                2 -> {
                    return "播完2个（${getLeftTime(count - currCount) / 60}分钟后）"
                }
                3 -> {
                    return "播完3个（${getLeftTime(count - currCount) / 60}分钟后）"
                }
                else -> {
                    return "播完${count}个（${getLeftTime(count - currCount) / 60}分钟后）"
                }
            }
        }

    override val timeLeft: String?
        get() {
            return "${getLeftTime(count - currCount)}"
        }

    private var isCounting = false

    override fun start() {
        isCounting = true
    }

    override fun cancel() {
        isCounting = false
        TimerCloseManager.mStrategy = NoneStrategy()
    }

    override fun inCounting(): Boolean {
        return isCounting
    }

    /**
     * Counts finished tracks only, so the track now playing is part of count - currCount; with
     * count 2 and currCount 0, the estimate covers the current track and the next one.
     */
    private var currCount = 0 //播完之后才+1
    override fun notifyCount() {
        if (isCounting) {
            currCount += 1
            if (currCount >= count) {
                cancel()
                GlobalAudioViewModel.stop()
            }
        }
    }

    override fun real(countStrategy: ICountStrategy?): ICountStrategy {
        // Returns the already running CountStrategy when it matches this option, so callers get
        // the live instance with its progress instead of a fresh one; any two custom strategies
        // match whatever their counts.
        if (countStrategy is CountStrategy &&
            countStrategy.isCounting
        ) { // 正在计数
            if (countStrategy.isCustom && isCustom) { // 满足条件：都是 自定义
                return countStrategy
            } else if (!countStrategy.isCustom
                && !isCustom
                && countStrategy.count == count
            ) { // 都不是自定义且个数一样
                return countStrategy
            }
        }
        return this
    }


    /**
     * 获取剩余时间
     */
    fun getLeftTime(playCount: Int): Int {
        if (playCount <= 0) return 0
        val playList = GlobalAudioViewModel.playListData.value?.get(0)?.pageList
        val currPlayIndex = GlobalAudioViewModel.getCurrentIndex()
        if (currPlayIndex < 0) return 0 // 页数 < 0
        playList?.let {
            val size = it.size
            if (size <= 0) return 0
            // Single loop repeats one track, so the time left is its duration times playCount
            // minus the current position, both in milliseconds, then converted to seconds.
            if (GlobalAudioViewModel.isSingleLoop()) { // 单曲循环，总是播一个
                return ((GlobalAudioViewModel.getDuration() * playCount - GlobalAudioViewModel.getPlayCurrPositon()) / 1000).toInt()
            }
            var taskTimeDis = 0
            // 都播完几轮
            val playAllTurnCount = playCount / size
            if (playAllTurnCount > 0) {
                for (pageVo in it) {
                    taskTimeDis += (pageVo.duration ?: 0) * playAllTurnCount
                }
            }
            // 剩余的音频
            val left = playCount % size
            var temp = currPlayIndex
            for (i in 0 until left) {
                val currIndex = (i + temp) % size
                taskTimeDis += it[currIndex].duration ?: 0
            }
            // The part of the current track already played is subtracted, and the result is
            // floored at 0.
            return (taskTimeDis - getCurrTimePlay()).coerceAtLeast(0)
        }
        return 0
    }

    /**
     * 当前已播时间
     */
    fun getCurrTimePlay(): Int {
        var currPlayPosition = GlobalAudioViewModel.getPlayCurrPositon()
        // Any partial second rounds up: 2500 ms becomes 3500 and yields 3, while 3000 ms stays 3.
        if (currPlayPosition % 1000 > 0) { //小于1s 补时间为1s
            currPlayPosition += 1000
        }
        // A negative position gives 0; in Kotlin -500 % 1000 is -500, so the round-up above is
        // skipped for it.
        return if (currPlayPosition < 0) {
            0
        } else {
            currPlayPosition.toInt() / 1000
        }
    }

}
