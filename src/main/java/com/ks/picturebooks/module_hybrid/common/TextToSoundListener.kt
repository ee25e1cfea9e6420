/*
 * Turns a finished text-to-speech synthesis into a WAV file and reports it. On completion, the PCM
 * at filePath is converted to destpath off the main thread. Then, on the main thread, destpath is
 * stored under the text as its key, and the caller's map gets status 0 and destpath. On error,
 * status 1 is reported with the PCM path. Other events only log.
 */
package com.ks.picturebooks.module_hybrid.common

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.component.voicechanger.PcmToWavUtils
import com.ks.frame.disk.util.FileUtils
import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.texttovoice.KsVoiceListener
import com.ks.kvlight.MMKvUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextToSoundListener(
    private val destpath: String,
    private val filePath : String,
    private val startTime : Long,
    private val text : String,
    private val t: Any?,
    private val callback: CommonDataCallback<Any?>?

) : KsVoiceListener {

    override fun onCompleted() {
        // GlobalScope binds the work to no lifecycle, so conversion and callback still run after
        // the caller has gone away.
        GlobalScope.launch(Dispatchers.IO) {
            FileUtils.createFile(destpath)
            // PCM -> WAV: 16 kHz, mono, 16 bit
            PcmToWavUtils.convertPcmToWav(filePath, destpath, 16000, 1, 16)
            // Logging, caching and the callback wait until the conversion call has returned, so
            // the reported path names a file the conversion has finished with.
            withContext(Dispatchers.Main) {
                // Elapsed milliseconds since startTime; for example, a startTime of 1000 and a
                // current time of 3500 log 2500.
                KsLog.d("hybrid_media  onCompleted 合成完成 ${System.currentTimeMillis() - startTime}")
                MMKvUtils.put(text, destpath)
                // Here status is an Int, while the recognition listener sends a String; a t of any
                // other type gets no callback.
                if(t is WritableNativeMap) {
                    t.putInt("status", 0)
                    t.putString("filePath", destpath)
                    callback?.onCallback(t)
                }else if (t is JSONObject) {
                    t.put("status", 0)
                    t.put("filePath", destpath)
                    callback?.onCallback(t)
                }
            }
        }

    }

    override fun onSpeckBegin() {
        KsLog.d("hybrid_media onSpeckBegin")
    }

    override fun onSpeckPaused() {
        KsLog.d("hybrid_media onSpeckPaused")

    }

    override fun onSpeckResumed() {
        KsLog.d("hybrid_media onSpeckResumed")
    }

    override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {
        KsLog.d("hybrid_media onBufferProgress $percent")
    }

    override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {

    }

    /**
     * Reports filePath, the PCM source, rather than destpath, and runs on whichever thread the
     * engine calls it from.
     */
    override fun onError(plainDescription: String?) {
        KsLog.d("onError $plainDescription")
        if(t is WritableNativeMap) {
            t.putInt("status", 1)
            t.putString("filePath", filePath)
            callback?.onCallback(t)
        }else if (t is JSONObject) {
            t.put("status", 1)
            t.put("filePath", filePath)
            callback?.onCallback(t)
        }
    }

    override fun onEvent(eventType: Int, obj: Bundle?) {
        KsLog.d("hybrid_media  onEvent $eventType")
    }
}
