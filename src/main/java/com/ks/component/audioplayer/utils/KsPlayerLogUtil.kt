/*
 * There is only an error-level entry: every message goes out at Log.ERROR under the tag KsPlayer.
 */
package com.ks.component.audioplayer.utils

import android.util.Log
import com.ks.frame.log.KsLog

/**
 * 播放器日志，交给 App 的日志（KsLog）输出
 */
object KsPlayerLogUtil {
    private const val TAG = "KsPlayer"

    fun e(msg: String) {
        KsLog.log(Log.ERROR, TAG, msg)
    }
}
