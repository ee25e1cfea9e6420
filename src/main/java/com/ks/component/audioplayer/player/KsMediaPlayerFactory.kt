/*
 * Always hands out a KsMediaPlayerWrapper in release mode with the ffmpeg core selected. It also
 * reports that listeners survive a core reset.
 */
package com.ks.component.audioplayer.player

import android.content.Context
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 播放器内核工厂：ffmpeg 内核（KsMediaPlayer），出错时由 KsMediaPlayerWrapper 换成系统 MediaPlayer
 */
object KsMediaPlayerFactory {

    fun getMediaPlayer(context: Context?): IMediaPlayer? {
        return KsMediaPlayerWrapper(context, isRelease = true, useSystemPlayer = false)
    }

    /**
     * true：内核 reset 后仍保留已设置的监听，无需重新注册
     */
    fun getPlayerMode(): Boolean {
        return true
    }
}
