/*
 * Both calls carry no data; each only marks a stall boundary.
 */
package com.ks.component.audioplayer.player.dispatcher.callback

/**
 * 播放卡顿开始、结束回调
 */
interface IKsPlayerCartonListener {
    fun onCartonBegin()

    fun onCartonEnd()
}
