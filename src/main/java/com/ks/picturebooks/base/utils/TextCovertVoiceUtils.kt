/*
 * Turns text into speech through one shared Text2VoiceManager kept in this object. handleCovert
 * destroys any earlier manager and builds a new one with the given voicer, a cloud engine, a
 * timestamped mp3 path in the inner cache directory and an rdn parameter. It then starts
 * conversion when the text is non-empty. mustSay first clears a manager that is speaking, and
 * destroyVoice releases and clears it. The listeners only log.
 */
package com.ks.picturebooks.base.utils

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

   private const val APPID = "YOUR_APP_ID"

   private const val tag: String = "文字转语音"

   private var text2VoiceManager: Text2VoiceManager? = null


   fun mustSay(text: String, ipName: String = "mengmeng") {
      // A speaking manager is destroyed and the field set to null here; a silent one is left for
      // handleCovert to destroy.
      if (TextCovertVoiceUtils.isPlaying()) {
         TextCovertVoiceUtils.destroyVoice()
      }
      handleCovert(text, ipName)
   }

   fun handleCovert(text: String, ipName: String="mengmeng") {
      // The name is <currentTimeMillis>_text2voice.mp3, so each call writes a new file. Two calls
      // in the same millisecond would share a path.
      val voiceFileName =
         File(
            DiskManager.getInstance().getDirType(IDiskManager.DIR_TYPE_INNER_CACHE).file,
            "${System.currentTimeMillis()}_text2voice.mp3"
         ).absolutePath
      val rdn: String? = "2"
      // The voice parameter map carries the single entry rdn=2.
      val map: HashMap<String, String> = hashMapOf("rdn" to (rdn ?: ""))
      // Each call destroys the previous manager, if any, before building a new one.
      text2VoiceManager?.destory()
      text2VoiceManager =
         Text2VoiceManager.Builder()
            .init(BaseApplication.context, APPID)
            .setVoicer(ipName)
            .setVoiceFilePath(voiceFileName)
            .setVoiceParamMap(map)
            .setEnginType(
               "cloud"
            )
            .setOnKsInitListener(object : KsVoiceHandlerInitListener {
               override fun onInit(code: Int, msg: String) {
                  // The init result is only logged; a failing code does not stop the manager from
                  // being stored and used.
                  KsLog.d("${tag}  初始化code = ${code} _____ ${APPID}")
               }
            })
            .setOnKsVoiceListener(object : KsVoiceListener {
               override fun onBufferProgress(
                  percent: Int,
                  beginPos: Int,
                  endPos: Int,
                  info: String?
               ) {
                  KsLog.d("${tag} onBufferProgress ${percent}")
               }

               override fun onCompleted() {
                  KsLog.d("${tag}  onCompleted 合成完成")
               }

               override fun onError(plainDescription: String?) {
                  // Errors are only logged; the broken manager stays in the field until the next
                  // call or destroyVoice.
                  KsLog.d("onError $plainDescription")
               }

               override fun onEvent(eventType: Int, obj: Bundle?) {
                  KsLog.d("${tag}  onEvent $eventType")
               }

               override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {

                  KsLog.d("${tag} onSpeakProgress ${percent}")
               }

               override fun onSpeckBegin() {
                  KsLog.d("${tag} onSpeckBegin")
               }

               override fun onSpeckPaused() {
                  KsLog.d("${tag} onSpeckPaused")
               }

               override fun onSpeckResumed() {
                  KsLog.d("${tag} onSpeckResumed")
               }

            })
            .build()
      // Empty text still replaces the manager, but nothing is sent for conversion.
      if (!TextUtils.isEmpty(text)) {
         text2VoiceManager?.startChangeToText(text, true)
      }
   }


  /**
   * Reports false whenever no manager exists, for example before the first call or after
   * destroyVoice.
   */
  fun isPlaying() = text2VoiceManager?.isSpeaking() ?: false

   fun destroyVoice() {
      (text2VoiceManager)?.destory()
      // Clearing the field keeps a later handleCovert from destroying this manager a second time.
      text2VoiceManager = null
   }

}
