/*
 * Declares a countdown-timer service fetched through ARouter; the TYPE_ constants name its
 * countdown phases, from app launch to playing, ended and paused playback.
 */
package com.ks.picturebooks.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface TimeOffProvider : IProvider {
    companion object {
        /** 普通APP在启动之后的倒计时*/
        const val TYPE_LIFE = 1
        /** 开始播放之后的倒计时*/
        const val TYPE_PLAYER_PLAYING = 2
        /** 播放结束之后的倒计时*/
        const val TYPE_PLAYER_END = 3
        /** 暂停播放之后的倒计时*/
        const val TYPE_PLAYER_PAUSED = 4
    }


    fun initEndTime(minute: Int)

    fun startTimer()

    fun restartTimerService(type: Int?)

    fun cancelTimer(type: Int?)

    fun getEndTime(): Int
}
