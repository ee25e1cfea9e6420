/*
 * Stops playback of the constructor's url whenever the player reports status 1, 4 or 6, whatever
 * voiceUrl the event names.
 */
package com.ks.picturebooks.module_hybrid.common

import com.ks.component.shortvoiceplayer.KsMediaPlayerManager
import com.ks.component.shortvoiceplayer.KsShortVoiceCallback

class AudioStopCallback(private val url : String?) : KsShortVoiceCallback() {
    override fun onPlayStatusChanged(voiceUrl: String?, playStatus: Int) {
        // 处于这些播放状态时停止播放
        when(playStatus) {
            1,
            4,
            6 -> KsMediaPlayerManager.audioStop(url)
        }
    }
}
