/*
 * Device and platform workarounds. It stops the finalizer watchdog daemon through reflection on
 * OPPO-branded devices. It resets an Activity's requested orientation through reflection. It gives
 * each non-main process its own WebView data directory suffix. fixAll runs only the WebView and
 * watchdog steps.
 */
package com.ks.frame.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.webkit.WebView

import java.util.Locale

import kotlin.jvm.JvmStatic

object KsFix {
    private fun isOPPO(): Boolean {
        // Uppercasing uses Locale.ROOT so the device locale cannot change the brand comparison.
        return android.os.Build.BRAND.uppercase(Locale.ROOT).contains("OPPO")
    }

    fun fixDialog(){
    }


    @JvmStatic
    fun fixWatchdog() {
        if (!isOPPO()) {
            return
        }
        try {
            // stop is declared on the daemon's superclass and is invoked on the static INSTANCE,
            // read with a null receiver. Any reflection failure is caught as Throwable and only
            // logged.
            val demons =
                Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
            val stop = demons.superclass?.getDeclaredMethod("stop")
            stop?.setAccessible(true)
            val INSTANCE = demons.getDeclaredField("INSTANCE")
            INSTANCE.setAccessible(true)
            stop?.invoke(INSTANCE[null])
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 通过反射把 Activity 的 screenOrientation 重置为未指定
     */
    @JvmStatic
    fun fixOrientation(activity: Activity): Boolean {
        return try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field[activity] as ActivityInfo
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED. The method returns true only if
            // the field was read and written.
            o.screenOrientation = -1
            field.isAccessible = false
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun fixWebview(context: Context) {
        // setDataDirectorySuffix exists from API 28 and must be called before the process first
        // uses WebView. A process named "pkg:remote" gets the suffix "pkg:remote", while the main
        // process keeps the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = AppUtils.getCurrentProcessNameByFile(context.packageName)
            if (context.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * 修复所有的 bug
     */
    @JvmStatic
    fun fixAll(context: Context) {
        fixWebview(context)
        fixWatchdog()
    }

}
