/*
 * Holds audio focus state once for the whole process in a companion object, so every loader shares
 * a single focus flag and a single change listener. tryToGetAudioFocus asks the system for focus
 * only while the flag is not set and marks it on a grant; otherwise it only gives the listener the
 * new player. giveUpAudioFocus abandons focus and drops the listener, so the next request builds a
 * new one.
 */
package com.ks.component.shortvoiceplayer

import android.content.Context
import android.media.AudioManager

import com.ks.frame.utils.AppGlobals

import tv.danmaku.ijk.media.player.IMediaPlayer

class AudioFocusManager {
    companion object {
        private var audioFocusChangeListener: AudioFocusChangeListenerImpl? = null
        private const val AUDIO_NO_FOCUS_NO_DUCK = 0
        private const val AUDIO_FOCUSED = 2
        /**
         * Becomes AUDIO_FOCUSED only after the system grants a request; a denied request leaves it
         * unchanged, so the next call asks again.
         */
        private var mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK

        fun tryToGetAudioFocus(
            mediaPlayer: IMediaPlayer?,
            isListenerAudioFocus: Boolean,
            isForceRequestFocus: Boolean?,
            dHint: Int?,
            mCompletionListener: OnCompletionListenerKtx?
        ) {
            // Focus is requested only when it is not already held. While it is held, the listener
            // is handed the new player and its settings.
            if (mAudioFocus != AUDIO_FOCUSED) {
                val audioManager = AppGlobals.get()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // A single listener is shared by all requests. If one already exists, it is
                // updated rather than rebuilt, with this request's media player and complete
                // listener.
                if (audioFocusChangeListener == null) {
                    audioFocusChangeListener = AudioFocusChangeListenerImpl(
                        AppGlobals.get() as Context,
                        mediaPlayer,
                        isListenerAudioFocus,
                        mCompletionListener
                    )
                } else {
                    audioFocusChangeListener?.updateAudioFocusStatus(mediaPlayer, isListenerAudioFocus, mCompletionListener)
                }
                // A null isForceRequestFocus counts as false and asks for transient ducking focus.
                val requestFocus = if (isForceRequestFocus == true) AudioManager.AUDIOFOCUS_GAIN else AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                val requestStatus = audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    if (dHint != null && dHint > 0) dHint else requestFocus)
                if (requestStatus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mAudioFocus = AUDIO_FOCUSED
                }
            } else {
                audioFocusChangeListener?.updateAudioFocusStatus(mediaPlayer, isListenerAudioFocus, mCompletionListener)
            }
        }

        fun giveUpAudioFocus() {
            if (mAudioFocus == AUDIO_FOCUSED) {
                val audioManager = AppGlobals.get()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // If abandoning is not granted, the flag and listener are kept, so focus is still
                // treated as held.
                if (audioManager?.abandonAudioFocus(audioFocusChangeListener) ==
                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK
                    audioFocusChangeListener?.let {
                        it.context = null
                    }
                    audioFocusChangeListener = null
                }
            }
        }
    }
}
