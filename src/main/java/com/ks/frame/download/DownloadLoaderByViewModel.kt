/*
 * Downloads a URL into a file and reports the progress, the success (with the file path) or the
 * failure as events on a LiveData. downloadFile creates a new LiveData for each call and starts a
 * coroutine on the IO dispatcher. That coroutine prepares the target file and enqueues an OkHttp
 * call, whose callback streams the body to disk. Every call shares the client and call fields, and
 * downloadCancel acts on whatever call those fields hold.
 */
package com.ks.frame.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ks.frame.download.listener.FileDownloadEvent
import com.ks.frame.download.utils.OkHttpCreater
import com.ks.frame.download.viewmodel.CoroutineViewModel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Being an object, it keeps one shared call, so newCall always refers to the most recently started
 * download.
 */
object DownloadLoaderByViewModel : CoroutineViewModel() {
    /**
     * Assigned in proceedFileDownload before the coroutine runs performFileDownload, so it is
     * initialized before its first read; each new download replaces it.
     */
    private lateinit var mOkHttpClient: OkHttpClient
    private var newCall: Call? = null

    /**
     * Returns at once; events arrive later. A blank URL sets Failure synchronously with setValue,
     * so that path must be called on the main thread.
     */
    fun downloadFile(
        fileUrl: String,
        path: String,
        fileName: String,
    ): LiveData<FileDownloadEvent> {
        val result = MutableLiveData<FileDownloadEvent>()
        if (fileUrl.isBlank()) {
            result.value = FileDownloadEvent.Failure("下载失败")
        } else {
            proceedFileDownload(fileUrl, path, fileName, result)
        }
        return result
    }

    private fun proceedFileDownload(
        fileUrl: String,
        path: String,
        fileName: String,
        result: MutableLiveData<FileDownloadEvent>
    ) {
        // 1、创建OkHttpClient对象
        mOkHttpClient = OkHttpCreater.createrOkHttpClient()
        // The catch covers IOException thrown before the call is enqueued, such as createNewFile
        // failing in targetFile; errors inside the callback are handled there.
        launch(Dispatchers.IO) {
            try {
                performFileDownload(fileUrl, path, fileName, result)
            } catch (e: IOException) {
                withContext(Dispatchers.Main) {
                    result.postValue(FileDownloadEvent.Failure("下载失败"))
                }
            }
        }
    }

    private fun performFileDownload(
        fileUrl: String,
        path: String,
        fileName: String,
        result: MutableLiveData<FileDownloadEvent>
    ) {
        // Runs before the request, so an existing file with this name is deleted even if the
        // download later fails.
        val file = targetFile(path, fileName)
        // 2、创建 Request
        val request = Request.Builder().url(fileUrl).build()
        // 3、请求加入调度, 重写回调方法
        newCall = mOkHttpClient.newCall(request)
        // enqueue returns immediately, and OkHttp invokes these callbacks on its own thread, which
        // is why each result is dispatched through launch.
        newCall?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // 切换到主线程
                launch(Dispatchers.Main) {
                    result.value = FileDownloadEvent.Failure("下载失败")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                var inputStream: InputStream? = null
                val buf = ByteArray(4096)
                var len: Int
                var fileOutputStream: FileOutputStream? = null
                var lastProgress = 0
                try {
                    if (!response.isSuccessful) {
                        response.close()
                        // Caught by the catch below, so an HTTP error status yields the same
                        // Failure event as a network error.
                        throw IOException("下载失败")
                    }
                    inputStream = response.body!!.byteStream()
                    val total: Long = response.body!!.contentLength()
                    fileOutputStream = FileOutputStream(file)
                    var sum: Long = 0
                    while (inputStream.read(buf).also { len = it } != -1) {
                        fileOutputStream.write(buf, 0, len)
                        sum += len.toLong()
                        // For example, with total 10000, the first 4096-byte read gives 40.96,
                        // which truncates to 40. If the length is unknown, contentLength is -1,
                        // the progress is negative, and no Progress event is ever posted.
                        val progress = (sum * 1.0f / total * 100).toInt()
                        // Posts only when the whole percent rises, so there are at most about 100
                        // Progress events.
                        if (progress > lastProgress) {
                            // 切换到主线程
                            launch(Dispatchers.Main) {
                                result.postValue(FileDownloadEvent.Progress(progress))
                            }
                        }
                        lastProgress = progress
                    }
                    fileOutputStream.flush()

                    launch(Dispatchers.Main) {
                        result.postValue(FileDownloadEvent.Success(file.path))
                    }
                } catch (e: Exception) {
                    launch(Dispatchers.Main) {
                        result.postValue(FileDownloadEvent.Failure("下载失败"))
                    }
                } finally {
                    // Runs on both the success path and the failure path.
                    inputStream?.close()
                    fileOutputStream?.close()
                }
            }
        })
    }

    private fun targetFile(path: String, fileName: String): File {
        val file = File(path, fileName)
        if (file.exists()) {
            file.delete()
        }
        if (!file.exists()) {
            // Creates missing parent directories first; otherwise createNewFile throws an
            // IOException.
            file.parentFile?.mkdirs()
            file.createNewFile()
        }
        return file
    }

    fun downloadCancel() {
        // Only the most recently enqueued call can be cancelled. Cancelling it triggers onFailure
        // or an exception during the read, and either one posts Failure.
        newCall?.let {
            if (it.isExecuted()) {
                it.cancel()
            }
        }
    }
}
