package com.ks.frame.pay.util

import android.util.Log
import kotlin.jvm.JvmStatic

/**
 * Every method is a no-op unless isDebug is true, so nothing is logged by default.
 */
object PayLog {
    var isDebug = false
    private const val TAG = "kspay"
    @JvmStatic
    fun debug(debug: Boolean) {
        isDebug = debug
    }

    /**
     * Send an INFO log message.
     *
     * @param s The message you would like logged.
     */
    @JvmStatic
    fun i(s: String) {
        if (isDebug) {
            Log.i(TAG, s)
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param s The message you would like logged.
     */
    @JvmStatic
    fun w(s: String) {
        if (isDebug) {
            Log.w(TAG, s)
        }
    }

    /**
     * Send an VERBOSE log message.
     *
     * @param s The message you would like logged.
     */
    @JvmStatic
    fun v(s: String) {
        if (isDebug) {
            Log.v(TAG, s)
        }
    }

    /**
     * Send an ERROR log message.
     *
     * @param s The message you would like logged.
     */
    @JvmStatic
    fun e(s: String) {
        if (isDebug) {
            Log.e(TAG, s)
        }
    }

    /**
     * Send an ERROR log message with the throwable's message.
     *
     * @param e The throwable whose message is logged.
     */
    @JvmStatic
    fun e(e: Throwable) {
        // Logs only the throwable's message, not its stack trace.
        if (isDebug) {
            val message = e.message ?: e.toString()
            Log.e(TAG, message)
        }
    }
}
