/*
 * Receives a loader's status changes; subclasses must handle status, while progress updates do
 * nothing unless overridden.
 */
package com.ks.component.shortvoiceplayer

abstract class KsShortVoiceCallback {

    abstract fun onPlayStatusChanged(voiceUrl: String?, playStatus: Int)

    open fun onProgress(
        voiceUrl: String?,
        progress: Long,
        duration: Long,
        bufferedPercen: Long?
    ) {
    }

}
