/*
 * Relays speech-recognition events to the script side through callback, using callback names
 * looked up in methodMap. Each text from onResult is stored in the shared voiceText ref and sent
 * with status 0 to progressCallback. onEndOfSpeech later sends the last stored text with status 0
 * to endCallback, and the error events send status 1 with a fixed message to endCallback. The
 * payload is a new WritableNativeMap when t is one, or t itself, changed in place, when t is a
 * JSONObject. For any other t these events send nothing; onStartOfSpeech is the one handler that
 * sends t whatever its type.
 */
package com.ks.picturebooks.module_hybrid.common

import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.voicetotext.KsSearchListener
import kotlin.jvm.internal.Ref

/**
 * voiceText is a Ref, so the caller and this listener share one slot. onEndOfSpeech reads whatever
 * onResult wrote last, or null if no result arrived.
 */
class RecordSoundSearchListener(
    private val voiceText: Ref.ObjectRef<String?>,
    private val methodMap : HashMap<String, Any?>?,
    private val t: Any?,
    private val callback: CommonDataCallback<Any?>
) : KsSearchListener {

    override fun onResult(text: String?, isLast: Boolean) {
        voiceText.element = text
        KsLog.d("hybrid_media 语音识别结果 = $text")
        val progressCallback = methodMap?.get("progressCallback")?.toString()
        if(t is WritableNativeMap) {
            val dataMap = WritableNativeMap()
            dataMap.putInt("status", 0)
            dataMap.putString("text", text)
            callback.onCallback(dataMap, progressCallback)
        } else if(t is JSONObject) {
            t.put("status", 0)
            t.put("text", text)
            callback.onCallback(t, progressCallback)
        }
    }

    override fun onStartOfSpeech() {
        val endCallback = methodMap?.get("startCallback")?.toString()
        // Unlike the other handlers, this one skips the call when startCallback is absent or
        // empty, and it passes t unchanged.
        if(endCallback?.isNotEmpty() == true) {
            callback.onCallback(t, endCallback)
        }
    }

    override fun onStop() {
        KsLog.d("hybrid_media 语音识别结束")
    }

    /**
     * The error code is only logged; the script side gets the same status 1 payload for every
     * code.
     */
    override fun onOtherError(code: Int) {
        KsLog.d("hybrid_media 语音识别错误code==$code")
        val endCallback = methodMap?.get("endCallback")?.toString()
        if(t is WritableNativeMap) {
            val dataMap = WritableNativeMap()
            dataMap.putInt("status", 1)
            dataMap.putString("text", "识别错误")
            callback.onCallback(dataMap, endCallback)
        } else if(t is JSONObject) {
            t.put("status", 1)
            t.put("text", "识别错误")
            callback.onCallback(t, endCallback)
        }
    }

    override fun onErrorRecord() {
        KsLog.d("hybrid_media 识别错误")
        val endCallback = methodMap?.get("endCallback")?.toString()
        if(t is WritableNativeMap) {
            val dataMap = WritableNativeMap()
            dataMap.putInt("status", 1)
            dataMap.putString("text", "识别错误")
            callback.onCallback(dataMap, endCallback)
        } else if(t is JSONObject) {
            t.put("status", 1)
            t.put("text", "识别错误")
            callback.onCallback(t, endCallback)
        }
    }

    override fun onErrorNoNetWork() {
        KsLog.d("hybrid_media 识别没有网络")
        val endCallback = methodMap?.get("endCallback")?.toString()
        if(t is WritableNativeMap) {
            val dataMap = WritableNativeMap()
            dataMap.putInt("status", 1)
            dataMap.putString("text", "识别没有网络")
            callback.onCallback(dataMap, endCallback)
        } else if(t is JSONObject) {
            t.put("status", 1)
            t.put("text", "识别没有网络")
            callback.onCallback(t, endCallback)
        }
    }

    override fun onEndOfSpeech() {
        val endCallback = methodMap?.get("endCallback")?.toString()
        if(t is WritableNativeMap) {
            val dataMap = WritableNativeMap()
            dataMap.putInt("status", 0)
            dataMap.putString("text", voiceText.element)
            callback.onCallback(dataMap, endCallback)
        } else if(t is JSONObject) {
            t.put("status", 0)
            t.put("text", voiceText.element)
            callback.onCallback(t, endCallback)
        }
    }

    override fun onErrorNoData() {
        KsLog.d("hybrid_media 识别没有权限")
        val endCallback = methodMap?.get("endCallback")?.toString()
        if(t is WritableNativeMap) {
            val dataMap = WritableNativeMap()
            dataMap.putInt("status", 1)
            dataMap.putString("text", "识别没有权限")
            callback.onCallback(dataMap, endCallback)
        } else if(t is JSONObject) {
            t.put("status", 1)
            t.put("text", "识别没有权限")
            callback.onCallback(t, endCallback)
        }
    }

}
