/*
 * Converts text to speech with a Text2VoiceManager held in one object-wide field. handleCovert
 * first destroys the current manager. It then builds a cloud-engine manager with a voicer name,
 * fixed voice parameters and an output file in the inner cache directory, which logs each init and
 * playback callback. Speech starts only for non-empty text. isPlaying reads the same field, and
 * destroyVoice releases it and sets it to null, so the calls share one manager.
 */
package com.ks.picturebooks.mine.util

import android.os.Bundle
import android.text.TextUtils
import com.ks.frame.base.BaseApplication
import com.ks.frame.disk.DiskManager
import com.ks.frame.disk.IDiskManager
import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.KsVoiceHandlerInitListener
import com.ks.frame.voiceshandler.texttovoice.KsVoiceListener
import com.ks.frame.voiceshandler.texttovoice.Text2VoiceManager
import java.io.File

 object TextCovertVoiceUtils {

    /**
     * Prefix for most log lines; the init and onError logs do not use it.
     */
    private val tag = "文字转语音"
    private const val APPID = "YOUR_APP_ID"
    /**
     * Null before the first handleCovert and after destroyVoice.
     */
    private var text2VoiceManager: Text2VoiceManager? = null

    /**
     * Every call destroys any previous manager and builds a new one,
     * and writes to a new file named by the current time in milliseconds.
     */
    fun handleCovert(text: String, ipName: String = "mengmeng") {
        // Gives names of the form <millis>_text2voice.mp3, placed in the inner cache directory.
        val voiceFilePath:String =
            File(DiskManager.getInstance().getDirType(IDiskManager.DIR_TYPE_INNER_CACHE).file,"${System.currentTimeMillis()}_text2voice.mp3").absolutePath
        //参数来自讯飞开放平台
        val voiceParamMap: HashMap<String, String> = hashMapOf("speed" to "80","pitch" to "70","volume" to "90","rdn" to "2")
        //转语音适配

        text2VoiceManager?.destory()
        // ipName defaults to "mengmeng" when the caller omits it.
        text2VoiceManager = Text2VoiceManager.Builder()
            .init(BaseApplication.context, APPID)
            .setVoicer(ipName)
            .setVoiceFilePath(voiceFilePath)
            .setVoiceParamMap(voiceParamMap)
            .setEnginType("cloud")
            .setOnKsInitListener(object : KsVoiceHandlerInitListener {
                override fun onInit(code: Int, msg: String) {
                    KsLog.d("文字转语音  初始化code = $code _____ $APPID")
                }
            })
            .setOnKsVoiceListener(object : KsVoiceListener {

                override fun onCompleted() {
                    KsLog.d("$tag  onCompleted 合成完成")
                }

                override fun onSpeckBegin() {
                    KsLog.d("$tag onSpeckBegin")
                }

                override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {
                    KsLog.d("$tag onBufferProgress $percent")
                }

                override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
                    KsLog.d("$tag onSpeakProgress $percent")
                }

                override fun onSpeckPaused() {
                    KsLog.d("$tag onSpeckPaused")
                }

                override fun onSpeckResumed() {
                    KsLog.d("$tag onSpeckResumed")
                }

                override fun onError(plainDescription: String?) {
                    KsLog.d("onError " + plainDescription)
                }

                override fun onEvent(eventType: Int, obj: Bundle?) {
                    KsLog.d("$tag  onEvent $eventType")
                }
            }).build()

        // For empty text, the previous manager is still destroyed and replaced, but nothing is
        // started.
        if (!TextUtils.isEmpty(text)) {
            text2VoiceManager?.startChangeToText(text, true)
        }
    }

   /**
    * Returns false when no manager exists, for example after destroyVoice.
    */
   fun isPlaying() = text2VoiceManager?.isSpeaking() ?: false


    /**
     * After this call, isPlaying returns false until handleCovert builds a new manager.
     */
    fun destroyVoice() {
        text2VoiceManager?.destory()
        text2VoiceManager = null
    }
}
