/*
 * Runs Runnables on the main thread by posting them to one Handler bound to the main Looper,
 * silently ignoring null Runnables.
 */
package com.ks.picturebooks.login.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class HandlerExecutor : Executor {
    val handler: Handler = Handler(Looper.getMainLooper())

    override fun execute(r: Runnable?) {
        r?.let { handler.post(it) }
    }

    fun execute(r: Runnable?, delayMillis: Long) {
        // Posts with postDelayed, so the Runnable runs after delayMillis, still on the main
        // thread.
        r?.let { handler.postDelayed(it, delayMillis) }
    }

    companion object HandlerExecutorHolder {
        private val instance: HandlerExecutor = HandlerExecutor() //饿汉单例

        fun mainLooper(): HandlerExecutor = instance
    }
}
