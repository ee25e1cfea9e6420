package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek MSC (speech recognition and synthesis through its native library and
 * speech cloud, which can't be had here). No speech engine is available: the recognizer and the
 * synthesizer report ErrorCode.ERROR_COMPONENT_NOT_INSTALLED to their init listeners (posted
 * on the main thread, as the SDK does) and to the listeners of every session.
 */
public class SpeechUtility {

    /** no engine to set up: there is no utility */
    public static SpeechUtility createUtility(Context context, String params) {
        return null;
    }
}
