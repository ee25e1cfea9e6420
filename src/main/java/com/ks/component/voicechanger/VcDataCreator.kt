/*
 * Builds one voice-changer request frame from a JSON string and an audio file.
 */
package com.ks.component.voicechanger

import java.io.File
import java.nio.ByteBuffer

/**
 * 变声请求帧: the request JSON's length (4 bytes, big-endian), the JSON (UTF-8), then the source audio.
 */
object VcDataCreator {

    @JvmStatic
    fun create(json: String, path: String): ByteArray? {
        // A path that is not an existing regular file gives null.
        val audio = File(path).takeIf { it.isFile }?.readBytes() ?: return null
        val head = json.toByteArray(Charsets.UTF_8)
        // ByteBuffer is big-endian by default. The length counts UTF-8 bytes, so 10 JSON bytes and
        // 1000 audio bytes make a 1014-byte frame.
        return ByteBuffer.allocate(4 + head.size + audio.size).putInt(head.size).put(head).put(audio).array()
    }
}
