/*
 * Thin Java-callable wrappers over android.util.Log: i uses a fixed tag, while d and e take the
 * caller's tag.
 */
package com.ks.kaishustory.repeatutils

import android.util.Log

object LogUtil {
    private const val TAG = "kaishustory"

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
