/*
 * Turns share sources into files or bitmaps. Bytes and remote images are written under
 * cache/share, and getFileUri exposes a file through the app's FileProvider with read access
 * granted to the target package.
 */
package com.ks.frame.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.FileProvider
import com.ks.frame.utils.AppGlobals
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

/**
 * 分享用的文件工具：大图存到缓存目录，再经 ShareFileProvide 把 content uri 授权给目标 app
 */
internal object _ShareUtil {

    /**
     * Needs AppGlobals to hold a context, or the !! throws; mkdirs leaves an existing directory as
     * it is.
     */
    private fun shareDir(): File = File(AppGlobals.get()!!.cacheDir, "share").apply { mkdirs() }

    /** 字节写入缓存目录下的新文件 */
    fun saveToLocalFile(bytes: ByteArray): File {
        val file = File(shareDir(), "share_${System.currentTimeMillis()}.jpg")
        file.writeBytes(bytes)
        return file
    }

    /** 文件的 content uri（ShareFileProvide，authority 与清单中一致），并授权 pkg 读取 */
    fun getFileUri(context: Context, pkg: String, file: File): String {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".shareFileProvider", file)
        context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }

    /** 本地路径直接返回文件，网络地址下载到缓存目录 */
    fun getLocalOrNetToLocalFile(path: String): File {
        // Any path starting with http, https included, is fetched; the download blocks the calling
        // thread, and I/O errors propagate to the caller.
        if (!path.startsWith("http")) return File(path)
        val file = File(shareDir(), "share_${path.hashCode()}_${System.currentTimeMillis()}")
        URL(path).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    /** 读取本地或网络图片，失败时为 null */
    fun getLocalOrNetBitmap(path: String): Bitmap? = try {
        // Decoding can also return null for data that is not an image.
        if (path.startsWith("http")) URL(path).openStream().use { BitmapFactory.decodeStream(it) }
        else BitmapFactory.decodeFile(path)
    } catch (e: Exception) {
        ShareLog.e(e)
        null
    }

    fun bmp2Bytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }
}
