/*
 * Runs a background service that downloads queued resources one after another from a shared pool,
 * reporting progress, success and errors to registered listeners. Callers use the shared Builder
 * from createBuilder: they record items, add listeners, then call build to start the service if it
 * is not already running. Each item is fetched with an asynchronous OkHttp call. The callback that
 * finishes an item, on success or on a failed response, pops and starts the next one, so the queue
 * drains as a chain of callbacks rather than inside onHandleIntent. The pool, listener lists and
 * status flags live in the companion object and are shared across service instances, and onDestroy
 * resets the counter, applies pending listener removals and drops the builder.
 */
package com.ks.picturebooks.module_hybrid.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ks.frame.download.utils.OkHttpCreater
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.listener.UpdateProgressListener
import com.ks.picturebooks.module_hybrid.bean.DownLoadItem
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 批量下载资源的service，按下载池中的队列依次下载
 */
class DownLoadResService : IntentService("DownloadVoiceOver") {

    private val tag = "downloadService"

    private lateinit var mOkHttpClient: OkHttpClient
    private var recycleCount = 0 //空地址跳过次数上限，超过后销毁service，防止一直循环

    override fun onHandleIntent(intent: Intent?) {
        isServiceRunning = true
        startDownload()
    }

    private fun startDownload() {
        mOkHttpClient = OkHttpCreater.createrOkHttpClient()
        // Creates a fresh client for each run, then passes the result of popInQueue to getItem to
        // start the first item.
        startDownItem(mDownLoadPool.getItem(mDownLoadPool.popInQueue()))
    }

    private fun startDownItem(item: DownLoadItem?) {
        if (TextUtils.isEmpty(item?.downloadUrl)) {
            // Each skip recurses into startDownItem, so the 500 cap also bounds the recursion
            // depth; the counter is reset only in onDestroy.
            if (!mDownLoadPool.isEmptyInQueue() && recycleCount < 500) {
                recycleCount++
                startDownItem(mDownLoadPool.getItem(mDownLoadPool.popInQueue()))
            } else {
                onDestroy()
            }
            return
        }
        val file = File(item?.targetFolder, item?.fileName)
        // A non-empty file at the target path counts as done and skips the network; a download
        // that fails deletes its file.
        if (file.exists() && file.length() > 0) {
            KsLog.i("file_download, 文件已存在 " + item?.idtype)
            onDownLoadSuccess(item?.idtype, file.absolutePath)
            return
        }

        // Both non-null assertions hold here because a null item or an empty URL has already
        // returned above.
        val request: Request = Request.Builder().url(item!!.downloadUrl!!).build()
        isDownloading = true
        // The call runs asynchronously, so onHandleIntent returns at once and later items are
        // started from OkHttp callback threads.
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                isDownloading = false
                downLoadListenerList.forEach {
                    kotlin.run {
                        it.error(item?.idtype, item?.downloadUrl)
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                var inputStream: InputStream? = null
                val buf = ByteArray(4096)
                var len: Int
                var fos: FileOutputStream? = null
                var written = false
                try {
                    // The body stream is taken before the status check so that the finally block
                    // also closes it on non-2xx responses.
                    inputStream = response.body!!.byteStream()
                    if (!response.isSuccessful) {
                        throw IOException("HTTP " + response.code)
                    }
                    val total = response.body!!.contentLength()

                    fos = FileOutputStream(file)
                    var sum: Long = 0
                    // Reset for each item so that the first chunk of every download is reported.
                    lastProgress = 0
                    while (inputStream.read(buf).also { len = it } != -1) {
                        fos.write(buf, 0, len)
                        sum += len.toLong()
                        // For example, with a total of 8000 bytes, after 4096 bytes progress is
                        // 4096/8000*100 = 51; listeners hear a value only when it rises above
                        // lastProgress.
                        val progress = (sum * 1.0f / total * 100).toInt()
                        if (progress > lastProgress) {
                            downLoadListenerList.forEach {
                                kotlin.run {
                                    it.update(item?.idtype, item?.downloadUrl, progress)
                                }
                            }
                        }
                        lastProgress = progress
                    }
                    fos.flush()
                    written = true
                    // 下载完成
                    onDownLoadSuccess(item.idtype, file.absolutePath)
                } catch (e: Exception) {
                    // written is set only after flush, so an exception thrown later by
                    // onDownLoadSuccess or by starting the next item does not delete a finished
                    // file.
                    if (!written) file.delete()
                    isDownloading = false
                    downLoadListenerList.forEach {
                        kotlin.run {
                            it.error("下载失败")
                        }
                    }
                    if (mDownLoadPool.isEmptyInQueue()) {
                        onDestroy()
                    } else {
                        // A failed response moves on to the next queued item, or ends the service
                        // when none is left.
                        startDownItem(mDownLoadPool.getItem(mDownLoadPool.popInQueue()))
                    }
                } finally {
                    inputStream?.close()
                    fos?.close()
                }
            }
        })
    }

    /**
     * Last percentage sent to listeners for the current item, used to suppress repeated values.
     */
    var lastProgress = 0
    fun onDownLoadSuccess(idtype: String?, filePath: String?) {
        isDownloading = false
        downLoadListenerList.forEach {
            kotlin.run {
                it.success(idtype, filePath)
            }
        }
        // Removals queued by removeDownloadListener take effect only here or in onDestroy, after
        // this success has been delivered.
        downLoadListenerList.removeAll(removeList)
        removeList.clear()
        if (mDownLoadPool.isEmptyInQueue()) {
            onDestroy()
            KsLog.i("$tag, 批量下载完成，销毁下载service")
        } else {
            startDownItem(mDownLoadPool.getItem(mDownLoadPool.popInQueue()))
        }
    }

    /**
     * Called directly by the download chain when the queue runs out, as well as by the system.
     */
    override fun onDestroy() {
        recycleCount = 0
        super.onDestroy()
        removeList.forEach {
            kotlin.run {
                downLoadListenerList.remove(it)
            }
        }
        isServiceRunning = false
        KsLog.i("$tag DownloadVoiceOver service is destroy")
        // Listeners are kept when items are still queued or a download is in flight, so later
        // callbacks can deliver to them.
        if (mDownLoadPool.isEmptyInQueue() && !isDownloading) {
            downLoadListenerList.clear()
        }
        downloadBuilder = null
    }

    companion object {
        /**
         * Copy-on-write lists let callbacks iterate on OkHttp threads while Builder adds listeners
         * from other threads.
         */
        private var downLoadListenerList: MutableList<UpdateProgressListener> = CopyOnWriteArrayList()
        private var removeList: MutableList<UpdateProgressListener> = CopyOnWriteArrayList()

        @Volatile
        private var isDownloading = false

        private val mDownLoadPool = DownLoadPool()

        private var isServiceRunning = false

        private var downloadBuilder: Builder? = null
        /**
         * Returns one shared Builder; onDestroy clears it, so the first call after a run creates a
         * new one.
         */
        fun createBuilder(): Builder {
            if (downloadBuilder == null) {
                downloadBuilder = Builder()
            }
            return downloadBuilder!!
        }
    }

    open class Builder {
        /**
         * Items are stored in the shared pool under idtype with the given priority. They start
         * only once build launches the service or a running chain reaches them.
         */
        fun recordDownloadItem(idtype: String?, item: DownLoadItem?, level: PoolLevel = PoolLevel.NORMAL): Builder {
            mDownLoadPool.recordItem(idtype, item, level)
            return this
        }

        fun addDownloadListener(listener: UpdateProgressListener): Builder {
            downLoadListenerList.add(listener)
            return this
        }

        fun removeDownloadListener(listener: UpdateProgressListener) {
            removeList.add(listener)
        }

        /**
         * When the service is already running, nothing is started: newly recorded items wait in
         * the shared pool until the running chain pops them.
         */
        fun build(context: Context?): Builder {
            if (context == null) {
                throw NullPointerException("context == null")
            }
            try {
                if (!isServiceRunning) {
                    val intent = Intent()
                    intent.setClass(context, DownLoadResService::class.java)
                    context.startService(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return this
        }
    }

}
