/*
 * Contract shared by the off, track-count and minute-based close strategies that TimerCloseManager
 * holds and drives.
 */
package com.ks.picturebooks.audio.utils.timerclose

interface ICountStrategy {

    val desc: String? // 显示文本
    val timeLeft: String?
    fun start()

    fun cancel()

    fun inCounting(): Boolean

    fun notifyCount() //一次播放完后通知一次

    fun real(countStrategy: ICountStrategy?): ICountStrategy // 优先实体已有的策略
}
