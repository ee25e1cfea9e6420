/*
 * Contract for a short-audio player whose setters return the loader so calls chain, with build()
 * ending the chain, as the manager's audioPlay does with URL, auto-play, type, focus and assets.
 * Listener, playback control and release methods then act on the configured player.
 */
package com.ks.component.shortvoiceplayer

import android.content.res.AssetManager
import tv.danmaku.ijk.media.player.IMediaPlayer

interface KsShortVoiceLoader {
    fun isPlaying(): Boolean
    fun setisListenerAudioFocusChanged(listenerFocusChanged: Boolean): KsShortVoiceLoader
    fun setIsListenerProgress(isListener: Boolean): KsShortVoiceLoader
    /**
     * The manager reads playStatus from this result to spot stopped players that need replacing.
     */
    fun getVoiceStatus(): KsPlayModel?
    fun setAudioUrl(url: String?): KsShortVoiceLoader
    fun setPreparedAutoPlay(isAutoPlay: Boolean): KsShortVoiceLoader
    fun setVoiceType(type: Int?): KsShortVoiceLoader
    fun setForceRequestFocus(needFocus: Boolean?): KsShortVoiceLoader
    fun setTimeInterval(interval: Long): KsShortVoiceLoader
    fun setDurationHint(durationHint: Int): KsShortVoiceLoader
    fun setAssetManager(assets: AssetManager?): KsShortVoiceLoader
    fun addPrepareListener(onPreparedListener: IMediaPlayer.OnPreparedListener): KsShortVoiceLoader
    fun addCompleteListener(listener: OnCompletionListenerKtx): KsShortVoiceLoader
    fun addProgressListener(delayStart: Long? = 0): KsShortVoiceLoader
    fun removePrepareListener()
    fun removeCompleteListener()
    fun removeProgressListener()
    fun removeAllListener()
    fun play()
    fun stopVoicePlay(voiceUrl: String?)
    fun pauseVoice(voiceUrl: String?)
    fun restartVoice()
    fun resumeVoice()
    fun removePlayCallback()
    /**
     * The manager calls this before clearing its reference and dropping the entry, so the loader
     * is not reused afterwards.
     */
    fun releasePlayer()
    fun setKsVoicePlayCallback(callback: KsShortVoiceCallback?)
    fun build()
}
