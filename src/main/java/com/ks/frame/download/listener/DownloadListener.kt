/*
 * Callback contract reporting a download's saved path, failure message or integer progress.
 */
package com.ks.frame.download.listener

/**
 * 下载回调
 */
interface DownloadListener {
    fun onSuccess(path: String)

    fun onFail(msg: String)

    fun onProgress(progress: Int)
}
