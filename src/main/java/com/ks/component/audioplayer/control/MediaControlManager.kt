/*
 * Holds at most one MediaSession. initMediaControl releases any earlier session and, when the
 * config allows, creates an active one whose callbacks pass system transport commands to the
 * service. startPlay, pausePlay and stopPlay publish the current track's metadata and a playback
 * state; they do nothing before initMediaControl, after release, or when the config is off,
 * because the session is then null.
 */
package com.ks.component.audioplayer.control

import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.service.KsPlayerService
import com.ks.component.audioplayer.utils.KsPlayerConfigs

/**
 * 锁屏 / 系统媒体控制：用 MediaSession 向系统报告当前音频和播放状态，系统的播放、暂停、上一首、下一首、
 * 拖动交给播放服务。配置不使用系统锁屏（isUseSystemLockScreen）时不创建。
 */
class MediaControlManager(private val service: KsPlayerService) {
    private var mMediaSession: MediaSession? = null

    fun initMediaControl() {
        // Releasing first means calling this again never leaves an earlier session registered.
        release()
        if (!KsPlayerConfigs.getInstance(service).isUseSystemLockScreen()) {
            return
        }
        mMediaSession = MediaSession(service, "KsPlayer").apply {
            setCallback(object : MediaSession.Callback() {
                override fun onPlay() {
                    service.startPlay()
                }

                override fun onPause() {
                    service.pausePlay()
                }

                override fun onSkipToNext() {
                    service.playNext()
                }

                override fun onSkipToPrevious() {
                    service.playPre()
                }

                override fun onSeekTo(pos: Long) {
                    service.seekTo(pos)
                }
            })
            // The system sends transport controls only to an active session.
            isActive = true
        }
    }

    fun release() {
        mMediaSession?.release()
        // Cleared so that later updateState calls return early.
        mMediaSession = null
    }

    fun startPlay() {
        updateState(PlaybackState.STATE_PLAYING)
    }

    fun pausePlay() {
        updateState(PlaybackState.STATE_PAUSED)
    }

    fun stopPlay() {
        updateState(PlaybackState.STATE_STOPPED)
    }

    private fun updateState(state: Int) {
        val session = mMediaSession ?: return
        // A model that is not a Track yields null title and album entries.
        val track = service.getPlayableModel() as? Track
        session.setMetadata(
            MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, track?.trackTitle)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, track?.album?.albumTitle)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, service.duration)
                .build()
        )
        session.setPlaybackState(
            PlaybackState.Builder()
                .setActions(
                    PlaybackState.ACTION_PLAY or PlaybackState.ACTION_PAUSE or PlaybackState.ACTION_PLAY_PAUSE or
                            PlaybackState.ACTION_SKIP_TO_NEXT or PlaybackState.ACTION_SKIP_TO_PREVIOUS or PlaybackState.ACTION_SEEK_TO
                )
                .setState(state, service.playCurrPosition, 1f)
                .build()
        )
    }
}
