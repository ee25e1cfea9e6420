package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for iFlytek's recognizer: no engine, every session fails (see SpeechUtility). */
public class SpeechRecognizer {

    private static final int NO_ENGINE = ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(NO_ENGINE));
        }
        return new SpeechRecognizer();
    }

    /**
     * Ignores both arguments and returns true, where the SDK keeps them for the session.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (listener != null) listener.onError(new SpeechError(NO_ENGINE));
        return NO_ENGINE;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
