/*
 * Callbacks for one speech-to-text session, each with an empty default, so implementers override
 * only the events they need.
 */
package com.ks.frame.voiceshandler.voicetotext

interface KsSearchListener {
    fun onStartOfSpeech() {}
    fun onEndOfSpeech() {}
    fun onErrorNoNetWork() {}
    fun onErrorNoData() {}
    fun onErrorRecord() {}
    fun onStop() {}
    fun onResult(result: String?, isLast: Boolean) {}
    fun onOtherError(errorCode:Int) {}
}
