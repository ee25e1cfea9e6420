/*
 * Works out which process of the app the code runs in, so callers can tell the main process from
 * the player process. Both checks share one resolved name that is cached in the object. The name
 * comes from the running-process list first, then from /proc, and finally falls back to the
 * package name.
 */
package com.ks.component.audioplayer.utils

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object BaseUtils {

    /**
     * Caches the resolved name for the object's lifetime; once it is non-empty it is never looked
     * up again.
     */
    private var curProcessName: String? = null

    /**
     * True only for a name containing ":player", e.g. "com.example.app:player"; false when the
     * name is empty.
     */
    fun isPlayerProcess(context: Context?): Boolean {
        val curProcessName = getCurProcessName(context)
        return (!TextUtils.isEmpty(curProcessName) && curProcessName?.contains(":player") == true)
    }

    /**
     * True when the name equals the package name exactly, so "com.example.app" matches but
     * "com.example.app:player" does not.
     */
    fun isMainProcess(context: Context?): Boolean {
        val curProcessName = getCurProcessName(context)
        return (!TextUtils.isEmpty(curProcessName) && curProcessName == context?.packageName)
    }

    /**
     * A null context returns an empty string without touching the cache, so both checks above
     * return false.
     */
    private fun getCurProcessName(context: Context?): String? {
        if (context == null) {
            return ""
        }
        // Skips the lookup on later calls; this is what keeps the repeated checks cheap.
        if (!TextUtils.isEmpty(curProcessName)) {
            return curProcessName
        }
        val pid = android.os.Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var appProcesses: MutableList<ActivityManager.RunningAppProcessInfo>? = null
        try {
            // Exceptions here are only logged; the lookup then goes on to the fallbacks below.
            appProcesses = mActivityManager.runningAppProcesses
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (appProcesses != null) {
            for (appProcess in appProcesses) {
                if (appProcess.pid == pid) {
                    curProcessName = appProcess.processName
                    break
                }
            }
        }

        // Each fallback runs only when the earlier source gave nothing.
        if (TextUtils.isEmpty(curProcessName)) {
            curProcessName = getProcessName()
        }
        if (TextUtils.isEmpty(curProcessName)) {
            curProcessName = context.packageName
        }
        return curProcessName
    }

    /**
     * Returns null on any failure, including a missing file or an empty read.
     */
    private fun getProcessName(): String? {
        try {
            val file = File("/proc/" + android.os.Process.myPid() + "/" + "cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            // The trim drops spaces and control characters, including the NUL separators in
            // cmdline, since all of them are <= ' '.
            val processName = mBufferedReader.readLine().trim { it <= ' ' }
            mBufferedReader.close()
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }
}
