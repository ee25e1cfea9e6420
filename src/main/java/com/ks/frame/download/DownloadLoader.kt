/*
 * Downloads a URL into a file in the background and reports progress, success or failure to a
 * DownloadListener. downloadFile screens the URL, proceedFileDownload stores a new OkHttp client
 * in the shared field, and performFileDownload prepares the file and enqueues the request. The
 * callback copies the body to disk in 4096-byte chunks.
 */
package com.ks.frame.download

import com.ks.frame.download.listener.DownloadListener
import com.ks.frame.download.utils.OkHttpCreater
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object DownloadLoader {

    /**
     * Reassigned on every download; performFileDownload reads it, so proceedFileDownload must set
     * it first.
     */
    private lateinit var mOkHttpClient: OkHttpClient

    fun downloadFile(fileUrl: String, path: String, fileName: String, listener: DownloadListener) {

        // A blank URL returns without calling the listener.
        if (fileUrl.isBlank()) {
            return;
        }

        proceedFileDownload(fileUrl, path, fileName, listener)
    }

    private fun proceedFileDownload(
        fileUrl: String,
        path: String,
        fileName: String,
        listener: DownloadListener
    ) {
        mOkHttpClient = OkHttpCreater.createrOkHttpClient()

        performFileDownload(fileUrl, path, fileName, listener)

    }

    private fun performFileDownload(
        fileUrl: String,
        path: String,
        fileName: String,
        listener: DownloadListener
    ) {
        // An existing file here is deleted before the request is sent, so it is gone even if the
        // download fails.
        val targetFile: File = targetFile(path, fileName)

        val request: Request = Request.Builder().url(fileUrl).build()
        // enqueue returns at once; both callbacks run later on OkHttp's threads, not the caller's.
        mOkHttpClient.newCall(request).enqueue(object : Callback {

            override fun onResponse(call: Call, response: Response) {
                var inputStream: InputStream? = null
                val buf: ByteArray = ByteArray(4096)
                var outputStream: FileOutputStream? = null
                var lastProgress = 0

                try {

                    // A non-2xx status becomes an exception so the catch below reports it through
                    // onFail.
                    if (!response.isSuccessful) {
                        response.close()
                        throw IOException("HTTP " + response.code)
                    }
                    inputStream = response.body!!.byteStream()
                    val total = response.body!!.contentLength()

                    outputStream = FileOutputStream(targetFile)
                    var sum = 0L

                    while (true) {
                        val len = inputStream.read(buf)
                        if (len == -1) {
                            break
                        }
                        outputStream.write(buf, 0, len)

                        sum += len
                        // Percentage of the body written so far
                        val progress = (sum * 1.0f / total * 100).toInt()
                        // Reports only when the whole-number percent rises, so several chunks
                        // within one percent give one callback.
                        if (progress > lastProgress) {
                            listener.onProgress(progress)
                        }
                        lastProgress = progress
                    }

                    outputStream.flush()
                    listener.onSuccess(targetFile.path)

                } catch (e: Exception) {
                    listener.onFail("下载失败")
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }

            }

            override fun onFailure(call: Call, e: IOException) {
                listener.onFail("下载失败")
            }

        })

    }

    /**
     * Deletes any old file, then creates missing parent directories and a new empty file.
     */
    private fun targetFile(path: String, fileName: String): File {
        val targetFile = File(path, fileName)

        if (targetFile.exists()) {
            targetFile.delete()
        }

        if (!targetFile.exists()) {
            targetFile.parentFile?.mkdirs()
            targetFile.createNewFile()
        }

        return targetFile
    }


}
