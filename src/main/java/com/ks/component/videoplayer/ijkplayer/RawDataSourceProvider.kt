/*
 * Reads the whole resource into a byte array once, then serves ijkplayer reads by copying ranges
 * out of memory. close has nothing to free.
 */
package com.ks.component.videoplayer.ijkplayer

import android.content.Context
import android.net.Uri
import tv.danmaku.ijk.media.player.misc.IMediaDataSource

/**
 * 把 android.resource（raw）资源读进内存，作为 ijk 的数据源。
 */
class RawDataSourceProvider private constructor(private val data: ByteArray) : IMediaDataSource {

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        // A read at or past the end returns -1, signalling end of data.
        if (position >= data.size) return -1
        // With 100 bytes of data, position 90 and size 32, only the last 10 bytes are copied and
        // 10 is returned.
        val count = minOf(size.toLong(), data.size - position).toInt()
        System.arraycopy(data, position.toInt(), buffer, offset, count)
        return count
    }

    override fun getSize(): Long = data.size.toLong()

    override fun close() {
    }

    companion object {
        fun create(context: Context?, uri: Uri?): RawDataSourceProvider? {
            if (context == null || uri == null) return null
            // Returns null when the stream cannot be opened, as well as for a null context or uri.
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
            return RawDataSourceProvider(bytes)
        }
    }
}
