/*
 * Stands for "timer off": it never stops playback, reports "0" time left, and its start, cancel
 * and notifyCount do nothing.
 */
package com.ks.picturebooks.audio.utils.timerclose

class NoneStrategy : ICountStrategy {

    private var isCounting = true


    override val desc: String
        get() = "不开启"

    override val timeLeft: String
        get() = "0"

    override fun start() {

    }

    override fun cancel() {

    }

    override fun inCounting(): Boolean {
        return isCounting
    }

    override fun notifyCount() {

    }

    override fun real(countStrategy: ICountStrategy?): ICountStrategy {// 当前无策略或为None时视为正在计数
        // inCounting is true only when no other strategy is held; for example, it becomes false
        // when a running CountStrategy is passed in.
        isCounting = countStrategy == null ||countStrategy is NoneStrategy
        return this
    }
}
