/*
 * An ijkplayer core that loads its native libraries at most once per process and logs only outside
 * release builds.
 */
package com.ks.component.audioplayer.player

import android.content.Context
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * ffmpeg 内核（ijkplayer）的音频播放器；release 版本关闭内核日志
 */
class KsMediaPlayer(context: Context, isRelease: Boolean) : IjkMediaPlayer() {
    init {
        IjkMediaPlayer.loadLibrariesOnce(null)
        setLogEnabled(!isRelease)
    }
}
