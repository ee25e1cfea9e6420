/*
 * Relays upload events, posted as Messages from any thread (ProgressRequestBody posts PROGRESS and
 * ERROR), to the UploadCallback on the main thread.
 */
package com.ks.frame.upload.upload

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.ks.frame.upload.Utils.Utils
import com.ks.frame.upload.callback.UploadCallback
import com.ks.frame.upload.data.UploadConsts

class UploadProgressHandler(private val uploadCallback: UploadCallback) {
    /**
     * Bound to the main Looper, so every callback method runs on the main thread no matter which
     * thread sent the message.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UploadConsts.START -> {
                    uploadCallback.onStart()
                }
                UploadConsts.PROGRESS -> {
                    // arg1 holds the bytes sent so far and arg2 the total, both as ints. The
                    // percentage is derived from the same two ints by Utils.getPercentage.
                    uploadCallback.onProgress(
                        msg.arg1.toLong(),
                        msg.arg2.toLong(),
                        Utils.getPercentage(msg.arg1, msg.arg2)
                    )
                }
                // FINISH and ERROR need msg.obj set, because toString is called on it.
                UploadConsts.FINISH -> {
                    uploadCallback.onFinish(msg.obj.toString())
                }
                UploadConsts.ERROR -> {
                    uploadCallback.onError(msg.obj.toString())
                }
                else -> {
                }
            }
        }
    }
}
