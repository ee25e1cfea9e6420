/*
 * Fetches a certificate list from a config endpoint and downloads only the files not already in
 * NetComponent.pemFile, reloading the client once every download has ended. checkConfigApi runs
 * the GET on the IO dispatcher and passes the parsed list to downloadPems, which marks each
 * missing URL 0 in downloadTasks. Each download callback sets its entry to 1 and calls
 * checkAllFinish. The shared isDownloading flag blocks a new round until checkAllFinish sees every
 * entry at 1, and progress and failures are reported as events through tokenCallback.
 */
package com.ks.component.network.pem

import android.util.Log
import com.ks.component.network.common.NetComponent
import com.ks.component.network.constants.NetConstants
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.frame.download.DownloadLoader
import com.ks.frame.download.listener.DownloadListener
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

object PemManager {

    private var eventSrc = 0

    /**
     * Set true when downloadPems queues at least one file, and reset to false only in
     * checkAllFinish. While it is true, both checkConfigApi and downloadPems return early.
     */
    private var isDownloading = false

    /**
     * 任务字典
     * 格式：任务链接：任务状态 1：完成 0：未下载
     */
    internal val downloadTasks: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    /**
     * 检测证书
     * @param type  100: error, 300: websocket, 其他: normal
     */
    suspend fun checkConfigApi(type: Int) {
        // The type picks the source label sent with events: 300 gives "websocket", and 200 from
        // the one-argument downloadPems falls through to "normal".
        val srcMsg = when (type) {
            100 -> "error"
            300 -> "websocket"
            else -> "normal"
        }
        subEvent(NetConstants.EVENT_PEM_UPDATE, srcMsg)

        // The update event is sent before this check, so a call made during a running download
        // reports itself and then does nothing.
        if (isDownloading) {
            return
        }
        withContext(Dispatchers.IO) {
            try {
                subEvent(NetConstants.EVENT_PEM_API_REQUST, srcMsg)
                val apiUrl = url
                val request: Request = Request.Builder()
                    .url(apiUrl)
                    .get()
                    .build()
                // execute() blocks, so the call sits inside withContext(Dispatchers.IO). A
                // non-successful status is dropped without an event, while exceptions reach the
                // catch below.
                val response = KsRetrofitClient.defaltClient.newCall(request).execute()
                if (response.isSuccessful) {
                    // Nothing is downloaded when the body is null, no callback is set, or the
                    // parser returns null.
                    response.body?.string()?.let { body ->
                        NetComponent.tokenCallback?.paresePemLists(body)?.let { list ->
                            downloadPems(list, type)
                        }
                    }
                }
                Log.i("fhl", "检查证书")
            } catch (e: Exception) {
                e.printStackTrace()
                subEvent(NetConstants.EVENT_PEM_API_FAIL, "normal_system_error|${e.message}")
            }
        }
    }

    /** 下载证书 */
    suspend fun downloadPems(list: List<String>) {
        downloadPems(list, 200)
    }

    @Synchronized
    suspend fun downloadPems(list: List<String>, type: Int) {
        if (isDownloading) {
            return
        }
        val pemFile = NetComponent.pemFile
        val downloadList = arrayListOf<String>()
        list.forEach {
            val index = it.lastIndexOf("/") + 1
            val endIndex = it.length
            val fileName = it.substring(index, endIndex)
            val targetPem = File(pemFile, fileName)
            if (!targetPem.exists()) {
                downloadList.add(it)
            }
        }
        Log.i("fhl", "srcList size = ${list.size} donwloadList size =${downloadList.size}")
        // When every file is already on disk, the client is reloaded at once and neither the flag
        // nor the task map is touched.
        if (downloadList.size <= 0) {
            KsRetrofitClient.reload()
            Log.i("fhl", "local has no need download")
            subEvent(NetConstants.EVENT_PEM_NO_NEED, "normal_local_exist")
            return
        }
        val srcMsg = when (type) {
            100 -> "error"
            300 -> "websocket"
            else -> "normal"
        }
        subEvent(NetConstants.EVENT_PEM_NEED_DOWNLOAD, srcMsg)
        isDownloading = true
        subEvent(NetConstants.EVENT_PEM_NEED_DOWNLOAD, "need download")
        downloadList.forEach {
            // The entry is created with 0 before its download starts, so it already exists when
            // its callback sets it to 1.
            downloadTasks[it] = 0
            val index = it.lastIndexOf("/") + 1
            val endIndex = it.length
            val fileName = it.substring(index, endIndex)
            val targetPem = File(pemFile, fileName)
            DownloadLoader.downloadFile(it, pemFile.absolutePath, fileName,
                object : DownloadListener {
                    override fun onProgress(progress: Int) {
                    }

                    override fun onSuccess(path: String) {
                        GlobalScope.launch {
                            downloadTasks[it] = 1
                            checkAllFinish()
                            subEvent(NetConstants.EVENT_PEM_DOWNLOAD_OK, "${it}")
                        }
                    }

                    override fun onFail(msg: String) {
                        // A failed download deletes the target file, so a later check sees it as
                        // missing and queues it again. The task still counts as done, so one
                        // failure does not hold the round open.
                        targetPem.delete()
                        GlobalScope.launch {
                            downloadTasks[it] = 1
                            checkAllFinish()
                            subEvent(NetConstants.EVENT_PEM_DOWNLOAD_FAIL, "${it}-${"error"}${msg}")
                        }
                    }
                })
        }
    }

    private suspend fun checkAllFinish() {
        // An empty map does nothing. Once every value is 1, the flag is released, the client
        // reloaded and the map emptied for the next round.
        if (downloadTasks.isNotEmpty()) {
            var isAllDown = true
            downloadTasks.values.forEach {
                if (it != 1) {
                    isAllDown = false
                }
            }
            if (isAllDown) {
                isDownloading = false
                KsRetrofitClient.reload()
                subEvent(NetConstants.EVENT_PEM_RELOAD, "")
                downloadTasks.clear()
            }
        }
    }


    private suspend fun subEvent(event: Int, msg: String) {
        NetComponent.tokenCallback?.handlerEvent(event, msg)
    }


    val url: String
        get() {
            // Falls back to "/v2/app/config" when pemPath() returns null. targetEnv 0, 1 and 2
            // each pick their own host, and any other value uses the last host.
            val urlPath = NetComponent.pemPath() ?: "/v2/app/config"
            return when (NetComponent.targetEnv()) {
                0 -> "https://tappconfig.example$urlPath"
                1 -> "https://dappconfig.example$urlPath"
                2 -> "https://gappconfig.example$urlPath"
                else -> "https://appconfig.example$urlPath"
            }
        }


}
