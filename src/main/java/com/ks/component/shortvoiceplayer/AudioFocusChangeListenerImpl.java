/*
 * Reacts to Android audio focus changes for one media player. On any kind of focus loss it passes
 * the held player and the code 1 to the registered completion callback, and, when focus listening
 * is enabled, asks the shared voice play manager to stop playback. Gaining focus does nothing. The
 * constructor sets the player, flag and callback, and updateAudioFocusStatus swaps them later, so
 * one instance can serve several plays.
 */
package com.ks.component.shortvoiceplayer;

import android.content.Context;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AudioFocusChangeListenerImpl implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Held weakly, so this listener does not keep the completion callback alive; once the callback
     * is collected, the callback step is skipped.
     */
    private WeakReference<OnCompletionListenerKtx> completeReference = null;
    Context context;
    private IMediaPlayer mp;
    private boolean listenAudioFocus;

    AudioFocusChangeListenerImpl(Context context, IMediaPlayer mp, boolean listenAudioFocus, OnCompletionListenerKtx completionListener) {
        this.context = context;
        this.completeReference = new WeakReference<OnCompletionListenerKtx>(completionListener);
        this.mp = mp;
        this.listenAudioFocus = listenAudioFocus;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // 获得焦点
                break;
            // Permanent, transient and duckable losses are treated alike, so even a brief
            // interruption that would allow lowered volume triggers the completion callback.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 丢失焦点
                if (this.completeReference != null && this.completeReference.get() != null) {
                    this.completeReference.get().onCompletion(this.mp, 1);
                }
                // The stop request is sent only when this flag is set; otherwise only the
                // completion callback runs.
                if (listenAudioFocus) {
                    KsShortVoicePlayManager.Companion.getInstance().stopVoicePlay(null);
                }
                break;
        }
    }

    /**
     * Replaces all three values together; a null listener is still wrapped, and its reference then
     * yields null, so the callback step is skipped.
     */
    public void updateAudioFocusStatus(IMediaPlayer mp, boolean listenAudioFocus, OnCompletionListenerKtx completionListener) {
        this.mp = mp;
        this.listenAudioFocus = listenAudioFocus;
        this.completeReference = new WeakReference<OnCompletionListenerKtx>(completionListener);
    }
}
