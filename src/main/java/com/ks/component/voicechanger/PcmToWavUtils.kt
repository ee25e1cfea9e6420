/*
 * Writes a WAV file by reading the whole PCM file into memory and putting a header built from the
 * given format in front of it.
 */
package com.ks.component.voicechanger

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * PCM 转 WAV: a 44-byte RIFF header in front of the raw samples.
 */
object PcmToWavUtils {

    @JvmStatic
    fun convertPcmToWav(src: String, dst: String, sampleRate: Int, channels: Int, bitsPerSample: Int) {
        val pcm = File(src).readBytes()
        // 16000 Hz mono 16-bit gives 16000 × 1 × 16 / 8 = 32000 bytes per second, with a block
        // align of 2.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        // WAV fields are little-endian. The RIFF size counts everything after its own field, which
        // is the 36 remaining header bytes plus the data. Format 1 marks plain PCM.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
            .putInt(sampleRate).putInt(byteRate).putShort((channels * bitsPerSample / 8).toShort())
            .putShort(bitsPerSample.toShort())
            .put("data".toByteArray()).putInt(pcm.size)
        // An existing destination file is overwritten.
        File(dst).outputStream().use {
            it.write(header.array())
            it.write(pcm)
        }
    }
}
