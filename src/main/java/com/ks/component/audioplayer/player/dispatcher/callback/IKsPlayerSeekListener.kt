/*
 * Implement this to act once the player has landed on the requested position.
 */
package com.ks.component.audioplayer.player.dispatcher.callback

/**
 * 拖动进度完成回调，参数为跳转到的位置（毫秒）
 */
interface IKsPlayerSeekListener {
    fun onSeekComplete(position: Long)
}
