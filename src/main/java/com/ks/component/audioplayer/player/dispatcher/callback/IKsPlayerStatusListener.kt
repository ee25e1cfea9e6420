/*
 * Callbacks that tell a listener about player state changes, progress, errors, track switches and
 * buffering. onError is the only callback that returns a value, a Boolean handed back to whoever
 * dispatches the error.
 */
package com.ks.component.audioplayer.player.dispatcher.callback

import com.ks.component.audioplayer.data.exception.KsPlayerException
import com.ks.component.audioplayer.data.protocol.Track

interface IKsPlayerStatusListener {

    //播放器开始
    fun onPlayStart()

    //播放器暂停
    fun onPlayPause()

    //播放器停止
    fun onPlayStop()

    //播放进度变化
    fun onPlayProgress(currPos: Long, duration: Long)

    //播放器发生错误
    fun onError(exception: KsPlayerException?): Boolean

    //切换单曲/视频
    fun onSoundSwitch(lastModel: Track?, currModel: Track?)

    //音频播放完成
    fun onSoundPlayComplete()

    fun onSoundPrepared()

    //开始缓冲回调
    fun onBufferingStart()

    //缓冲进度回调
    fun onBufferProgress(progress: Int)

    //缓冲结束回调
    fun onBufferingStop()

}
