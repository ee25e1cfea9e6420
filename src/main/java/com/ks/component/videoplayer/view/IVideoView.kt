/*
 * Declares the controls a video view exposes: a single source or a playlist with index selection,
 * render type, aspect ratio, speed and volume settings, start, pause, resume, stop and seek,
 * queries for position, duration, buffering, audio session and state, decoder switching, and play
 * order mode.
 */
package com.ks.component.videoplayer.view

import com.ks.component.videoplayer.entity.AspectRatio
import com.ks.component.videoplayer.entity.DataSource
import com.ks.component.videoplayer.entity.DataSourceList
import com.ks.component.videoplayer.player.PlayOrderMode
import com.ks.component.videoplayer.render.IRender

interface IVideoView {

    fun setDataSource(dataSource: DataSource)

    fun setDataSourceList(dataSource: DataSourceList)

    fun playIndex(index: Int)

    fun setAspectRatio(aspectRatio: AspectRatio)

    /**
     * 设置播放速度
     */
    fun setSpeed(speed: Float)

    /**
     * @param renderType 渲染类型
     */
    fun setRenderType(renderType: Int)

    /**
     * Nullable, so callers must handle the case where no render exists.
     */
    fun getRender(): IRender?
    fun setVolume(left: Float, right: Float)

    fun getBufferPercentage(): Int
    fun getAudioSessionId(): Int

    fun getDuration(): Long


    fun pause()

    fun resume()

    fun start()

    fun start(msc: Long)

    fun stop()

    fun stopAndDestroy()

    fun isInPlaybackState(): Boolean

    fun isPlaying(): Boolean

    fun getCurrentPosition(): Long

    fun seekTo(msc: Long)

    fun getState(): Int


    /**
     * 切换解码器
     */
    fun switchDecoder(decoderPlanId: Int): Boolean

    fun setPlayerMode(mode: PlayOrderMode)
}
