/*
 * Receives a list of strings through the intent that the companion's start helper builds, and
 * handles each request on IntentService's worker thread. It first gathers the names of entries in
 * NetComponent.pemFile that contain ".pem", then passes a non-empty list to
 * PemManager.downloadPems inside a coroutine on GlobalScope.
 */
package com.ks.component.network.ui.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ks.component.network.common.NetComponent
import com.ks.component.network.pem.PemManager
import com.ks.frame.download.DownloadLoader
import com.ks.frame.download.listener.DownloadListener
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @Description: pem证书下载服务
 */
class DownloadPemService : IntentService("DownloadPemService") {

    companion object {

        private const val PEM_LIST = "pem_list"

        /**
         * Packs the list under PEM_LIST so onHandleIntent can read it back. IntentService queues
         * each start and handles the requests one at a time.
         */
        fun start(context: Context, stringList: ArrayList<String>) {
            val intent = Intent(context, DownloadPemService::class.java)
            intent.putStringArrayListExtra(PEM_LIST, stringList)
            context.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        val pemLists = intent!!.getStringArrayListExtra(PEM_LIST)
        // listFiles returns null when the path is not a directory or cannot be read, hence the
        // null check below.
        val oldPems = NetComponent.pemFile.listFiles()
        val oldPemData = mutableListOf<String>()
        if (oldPems != null && oldPems.isNotEmpty()) {
            oldPems.forEach {
                if (it != null) {
                    val name = it.name
                    // The check uses contains, not endsWith, so a name such as "a.pem.tmp" also
                    // matches.
                    if (name.contains(".pem")) {
                        oldPemData.add(name)
                    }
                }
            }
        }
        if (pemLists != null && pemLists.size > 0) {
            // launch returns at once, so onHandleIntent ends and the service may stop while
            // PemManager is still working.
            GlobalScope.launch {
                PemManager.downloadPems(pemLists)
            }
        }
    }

    /**
     * Hands the download to DownloadLoader, saving under file's path with the name pemName. An
     * empty url returns without starting anything.
     */
    private fun downloadPem(url: String, file: File, pemName: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        DownloadLoader.downloadFile(
            url,
            file.absolutePath,
            pemName,
            object : DownloadListener {
                override fun onSuccess(path: String) {
                }

                override fun onProgress(progress: Int) {
                }

                override fun onFail(msg: String) {
                }

            })
    }

}
