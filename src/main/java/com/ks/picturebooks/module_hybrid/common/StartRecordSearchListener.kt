/*
 * Receives speech-recognition events for a recording and reports the recording's end through one
 * callback. The callback is tagged with the script method name stored under "endCallback" in
 * methodMap. The last result reports status "0" with the recording path, and each error handler
 * reports status "1" through sendError. All other events only log.
 */
package com.ks.picturebooks.module_hybrid.common

import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.voicetotext.KsSearchListener
import kotlin.jvm.internal.Ref

/**
 * Sends the "endCallback" result once recognition delivers its last result or fails.
 */
class StartRecordSearchListener(
    private val methodMap: HashMap<String, Any?>?,
    private val t: Any?,
    private val path: Ref.ObjectRef<String>,
    private val callback: CommonDataCallback<Any?>
    ) : KsSearchListener {
    override fun onResult(result: String?, isLast: Boolean) {
        KsLog.d("hybrid_media, 语音识别成功 $result ")
        // Partial results are only logged; only a result flagged as last reaches the callback.
        if(isLast) {
            var methodName : String? = null
            methodMap?.apply {
                // A null methodMap or a missing key leaves methodName null, and that null is
                // passed to onCallback as is.
                methodName = methodMap["endCallback"]?.toString()
            }
            // A WritableNativeMap t is not sent itself; a fresh map carries the reply, while a
            // JSONObject t is filled in and sent. Any other t, null included, gets no callback.
            if (t is WritableNativeMap) {
                val writableArray = WritableNativeMap()
                writableArray.putString("status", "0")
                // path is a Ref, so this reads the value it holds when recognition ends, not the
                // value it held when the listener was built.
                writableArray.putString("filePath", path.element)
                callback.onCallback(writableArray, methodName)
            } else if (t is JSONObject) {
                t.put("status", "0")
                t.put("filePath", path.element)
                callback.onCallback(t, methodName)
            }

        }
    }

    override fun onStartOfSpeech() {
        KsLog.d("hybrid_media IP语音 识别开始")
    }

    override fun onStop() {
        KsLog.d("hybrid_media IP语音 语音识别结束")
    }

    override fun onOtherError(errorCode: Int) {
        KsLog.d("hybrid_media IP语音 语音识别错误code==$errorCode")
        sendError()
    }

    override fun onErrorRecord() {
        KsLog.d("hybrid_media IP语音 识别错误")
        sendError()
    }

    override fun onErrorNoNetWork() {
        KsLog.d("hybrid_media IP语音 识别没有网络")
        sendError()
    }

    override fun onEndOfSpeech() {
        KsLog.e("hybrid_media, IP语音 录制 语音转文字流程结束！")
        var methodName : String? = null
        methodMap?.apply {
            methodName = methodMap["endCallback"]?.toString()
        }

    }

    override fun onErrorNoData() {
        KsLog.e("hybrid_media, IP语音 识别没有权限！")
        sendError()
    }

    /**
     * A failed recognition ends the recording too: "endCallback" gets status "1" and no file.
     */
    private fun sendError() {
        val methodName = methodMap?.get("endCallback")?.toString()
        if (t is WritableNativeMap) {
            val writableArray = WritableNativeMap()
            writableArray.putString("status", "1")
            callback.onCallback(writableArray, methodName)
        } else if (t is JSONObject) {
            t.put("status", "1")
            callback.onCallback(t, methodName)
        }
    }
}
