/*
 * Thin wrappers over android.util.Log that use SHARE_TAG and are exposed as static methods for
 * Java callers.
 */
package com.ks.frame.share

import android.util.Log

import kotlin.jvm.JvmStatic

object ShareLog {
    @JvmStatic
    fun i(s: String) {
        Log.i(SHARE_TAG, s)
    }

    @JvmStatic
    fun w(s: String) {
        Log.w(SHARE_TAG, s)
    }

    @JvmStatic
    fun v(s: String) {
        Log.v(SHARE_TAG, s)
    }

    @JvmStatic
    fun e(s: String) {
        Log.e(SHARE_TAG, s)
    }

    @JvmStatic
    fun e(e: Throwable) {
        // Falls back to toString() when the throwable has no message.
        Log.e(SHARE_TAG, e.message ?: e.toString())
    }
}
