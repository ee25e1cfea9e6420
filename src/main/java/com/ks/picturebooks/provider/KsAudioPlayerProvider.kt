/*
 * Implements IAudioPlayerProvider by forwarding each call to KsPlayerManager, and registers it
 * with ARouter under RouterPath.Home.AUDIO_PLAYER_ABILITY. It keeps no playback state of its own,
 * only the Context received in init. Every member except release calls getInstance(context), so
 * init must run before any of them. Play modes cross the interface as Ints and are converted to
 * and from PlayMode here.
 */
package com.ks.picturebooks.provider

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import com.ks.component.audioplayer.control.mode.PlayMode
import com.ks.component.audioplayer.player.client.KsPlayerManager
import com.ks.picturebooks.router.RouterPath

@Route(path = RouterPath.Home.AUDIO_PLAYER_ABILITY)
class KsAudioPlayerProvider : IAudioPlayerProvider {
    /**
     * Set only by init. Reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    override fun init(context: Context) {
        this.context = context
    }

    override val playerStatus: Int
        get() = KsPlayerManager.getInstance(context).getPlayerStatus()

    override fun play() {
        KsPlayerManager.getInstance(context).play()
    }

    override fun play(index: Int, pos: Int) {
        // The Int position is widened to Long for the manager, so pos 1500 is passed as 1500L.
        KsPlayerManager.getInstance(context).play(index, pos.toLong());
    }

    override val playCurrPositon: Long
        get() = KsPlayerManager.getInstance(context).playCurrPositon

    override fun pause() {
        KsPlayerManager.getInstance(context).pause()
    }

    override fun stop() {
        KsPlayerManager.getInstance(context).stop()
    }

    override fun playPre() {
        KsPlayerManager.getInstance(context).playPre()
    }

    override fun playNext() {
        KsPlayerManager.getInstance(context).playNext()
    }

    override fun setPlayMode(mode: Int) {
        // The Int mode is converted to a PlayMode through PlayMode.getIndex before it reaches the
        // manager.
        KsPlayerManager.getInstance(context).setPlayMode(PlayMode.getIndex(mode))
    }

    override fun getPlayMode(): Int {
        // Returns the PlayMode's ordinal, so the reported number depends on the enum's declaration
        // order.
        return KsPlayerManager.getInstance(context).getPlayMode().ordinal
    }

    override fun getPlayListSize(): Int {
        return KsPlayerManager.getInstance(context).getPlayListSize()
    }

    override val isPlaying: Boolean
        get() = KsPlayerManager.getInstance(context).isPlaying()

    override fun hasPreSound(): Boolean {
        return KsPlayerManager.getInstance(context).hasPreSound()
    }

    override fun hasNextSound(): Boolean {
        return KsPlayerManager.getInstance(context).hasNextSound()
    }

    override fun getDuration(): Long {
        return KsPlayerManager.getInstance(context).duration
    }
    override fun getCurPlayUrl(): String? {
        return KsPlayerManager.getInstance(context).curPlayUrl
    }
    override fun resetPlayer() {
        KsPlayerManager.getInstance(context).resetPlayer()
    }

    override fun getCurrentTrackPlayedDuration(): Long {
        return KsPlayerManager.getInstance(context).getCurrentTrackPlayedDuration()
    }

    override fun release() {
        // Calls KsPlayerManager.release() directly rather than through getInstance, so this member
        // never reads the context.
        KsPlayerManager.release()
    }
}
