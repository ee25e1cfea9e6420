/*
 * Forwards audio player status changes to the script side. Each handled status (1, 2, 3, 5 or 6)
 * picks one callback name from methodMap and passes it with a payload to callback. If t is a
 * WritableNativeMap, a fresh empty map is sent in place of t; otherwise t itself is sent. Any
 * other status is ignored.
 */
package com.ks.picturebooks.module_hybrid.common

import com.facebook.react.bridge.WritableNativeMap
import com.ks.component.shortvoiceplayer.KsShortVoiceCallback
import com.ks.frame.log.KsLog

class CreateAudioPlayerCallback(
    private val methodMap: HashMap<String, Any?>?,
    private val t : Any?,
    private val callback: CommonDataCallback<Any?>,
) : KsShortVoiceCallback() {
    override fun onPlayStatusChanged(voiceUrl: String?, playStatus: Int) {
        when(playStatus) {
            1 -> {
                // A null methodMap or a missing key gives a null name here, and onCallback is
                // still called with that null; the other branches work the same way.
                val listenCallback = methodMap?.get("playingCallback")?.toString()
                // The payload never carries the status or voiceUrl, so the script side tells
                // events apart only by which callback name fires.
                if(t is WritableNativeMap) {
                    val dataMap = WritableNativeMap()
                    callback.onCallback(dataMap, listenCallback)
                } else callback.onCallback(t, listenCallback)
                KsLog.i("dev_ create player 播放中")
            }
            2 -> {
                val listenCallback = methodMap?.get("endCallback")?.toString()
                if(t is WritableNativeMap) {
                    val dataMap = WritableNativeMap()
                    callback.onCallback(dataMap, listenCallback)
                } else callback.onCallback(t, listenCallback)
                KsLog.i("dev_ create player 结束播放")
            }

            5 -> {
                val listenCallback = methodMap?.get("pauseCallback")?.toString()
                if(t is WritableNativeMap) {
                    val dataMap = WritableNativeMap()
                    callback.onCallback(dataMap, listenCallback)
                } else callback.onCallback(t, listenCallback)
                KsLog.i("dev_ create player 暂停播放")
            }

            3 -> {
                val listenCallback = methodMap?.get("errorCallback")?.toString()
                if(t is WritableNativeMap) {
                    val dataMap = WritableNativeMap()
                    callback.onCallback(dataMap, listenCallback)
                } else callback.onCallback(t, listenCallback)
                KsLog.i("dev_ create player 播放出现错误")
            }
            6 -> {
                val listenCallback = methodMap?.get("canPlayCallback")?.toString()
                if(t is WritableNativeMap) {
                    val dataMap = WritableNativeMap()
                    callback.onCallback(dataMap, listenCallback)
                } else callback.onCallback(t, listenCallback)
                KsLog.i("dev_ create player 起播")
            }
        }
    }
}
