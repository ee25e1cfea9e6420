/*
 * Lowers the pitch of the recording at destpath into destWav, then converts destWav to an MP3 at
 * changeMp3 and reports the result through callback. Failure of the pitch step reports status "1";
 * completion of the MP3 conversion reports status "0". Either outcome sets isChangeComplete to
 * true before the callback, so the flag marks that processing has ended, not that it succeeded.
 * Status values here are strings.
 */
package com.ks.picturebooks.module_hybrid.common

import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.component.mediahandler.KsMediaHandlerManager
import com.ks.component.mediahandler.listener.OnKsMediaHandleListener
import com.ks.frame.log.KsLog
import com.ks.frame.soundeffect.KsSoundEffectHelper
import com.ks.frame.soundeffect.KsSoundEffectListener
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun applyPitchEffect(
    destpath: Ref.ObjectRef<File>,
    destWav: Ref.ObjectRef<File>,
    isChangeComplete: Ref.BooleanRef,
    t: Any?,
    changeMp3: Ref.ObjectRef<File>,
    callback: CommonDataCallback<Any?>
) {
    // The pitch is set through a separate call on the helper before processing starts, rather than
    // being passed in with this run; the value used is -3f.
    KsSoundEffectHelper.setPitchEffect(-3f)
    KsSoundEffectHelper.startPorcessEffect(destpath.element, destWav.element, object : KsSoundEffectListener {
        override fun onFail(msg: String?) {
            KsLog.d("hybrid_media IP语音 变声失败 onAuthFail = $msg")
            isChangeComplete.element = true
            if(t is WritableNativeMap) {
                val dataMap = WritableNativeMap()
                dataMap.putString("status", "1")
                dataMap.putString("filePath", changeMp3.element.absolutePath)
                callback.onCallback(dataMap, )
            } else if(t is JSONObject){
                t.put("status", "1")
                // This JSONObject branch puts the File object itself under filePath, while the
                // WritableNativeMap branch puts its absolutePath string.
                t.put("filePath", changeMp3.element)
                callback.onCallback(t, )
            }
        }

        override fun onSuccess(success: String) {
            KsLog.d("hybrid_media IP语音 变声成功 onSuccess = $success " + "当前线程为：" + Thread.currentThread().name)
            // The WAV-to-MP3 conversion runs on the IO dispatcher in GlobalScope, so it is not
            // tied to the caller's coroutine and is not cancelled along with it.
            GlobalScope.launch(Dispatchers.IO) {
                KsMediaHandlerManager.getInstance().wavToMp3(
                    destWav.element.absolutePath,
                    changeMp3.element.absolutePath,
                    object : OnKsMediaHandleListener {
                        override fun onStart() {
                            KsLog.d("hybrid_media 开始wav转mp3进程")
                        }

                        override fun onFinish(converted: String?) {
                            // On the success path the flag is set only here, after the conversion
                            // finishes, not when the pitch step succeeds.
                            isChangeComplete.element = true
                            KsLog.e("hybrid_media IP语音 语音格式转换完成 wavToMp3 onFinish $converted")
                            if(t is WritableNativeMap) {
                                val dataMap = WritableNativeMap()
                                dataMap.putString("status", "0")
                                dataMap.putString("filePath", changeMp3.element.absolutePath)
                                callback.onCallback(dataMap, )
                            } else if(t is JSONObject){
                                t.put("status", "0")
                                t.put("filePath", changeMp3.element)
                                callback.onCallback(t, )
                            }
                        }
                    }
                )
            }
        }
    })
}
