package com.ks.picturebooks.module_hybrid.common

import com.ks.component.voicechanger.PcmToWavUtils
import com.ks.frame.disk.util.FileUtils
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Converts the recorded PCM into WAV (16 kHz, mono, 16 bit), then continues on the main thread.
 */
suspend fun soundToIpSoundConversion(
    destpath: Ref.ObjectRef<File>,
    destWav: Ref.ObjectRef<File>,
    filePath: String,
    isChangeComplete: Ref.BooleanRef,
    t: Any?,
    changeMp3: Ref.ObjectRef<File>,
    callback: CommonDataCallback<Any?>
){
    // Both files are created before conversion, so destWav exists even though only destpath is
    // written here.
    FileUtils.createFile(destpath.element.absolutePath)
    FileUtils.createFile(destWav.element.absolutePath)
    // Arguments are sample rate 16000 Hz, 1 channel, 16 bits per sample, so one second of PCM is
    // 32000 bytes.
    PcmToWavUtils.convertPcmToWav(filePath, destpath.element.absolutePath, 16000, 1, 16)
    // applyPitchEffect runs on the main thread, after the WAV file is fully written.
    withContext(Dispatchers.Main){
        applyPitchEffect(destpath,destWav,isChangeComplete,t,changeMp3,callback)
    }
}
