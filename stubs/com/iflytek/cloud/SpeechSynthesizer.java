package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for iFlytek's synthesizer: no engine, every session fails (see SpeechUtility). */
public class SpeechSynthesizer {

    private static final int NO_ENGINE = ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(NO_ENGINE));
        }
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (listener != null) listener.onCompleted(new SpeechError(NO_ENGINE));
        return NO_ENGINE;
    }

    /**
     * Writes no file and fails like startSpeaking, where the SDK saves the synthesized audio at
     * uri.
     */
    public int synthesizeToUri(String text, String uri, SynthesizerListener listener) {
        return startSpeaking(text, listener);
    }

    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
