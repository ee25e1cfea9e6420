/*
 * Callbacks for speech synthesis start, pause, resume, progress, completion, events and errors.
 * Every method has an empty default body, so an implementer overrides only what it needs.
 */
package com.ks.frame.voiceshandler.texttovoice

import android.os.Bundle

/**
 * Description : 语音合成的监听
 */
interface KsVoiceListener {

    fun onSpeckBegin() {}

    fun onSpeckPaused() {}

    fun onSpeckResumed() {}

    fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {}

    fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {}

    fun onCompleted() {}

    fun onEvent(eventType: Int, obj: Bundle?) {}

    fun onError(plainDescription: String?) {}
}
