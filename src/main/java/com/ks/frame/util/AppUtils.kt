/*
 * Process and environment checks. It reads the current process name from /proc and compares it
 * with the package name to spot the main process. It scans installed packages for three specific
 * client apps, finds a running service by class-name substring, and reads the foreground flag from
 * ActivityTaskManager.
 */
package com.ks.frame.util

import android.app.ActivityManager
import android.content.Context

import com.ks.frame.base.ActivityTaskManager

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object AppUtils {

    fun isMainProcess(pkgName: String): Boolean {
        // A failed read falls back to pkgName, so a failed read counts as the main process.
        return pkgName == getCurrentProcessNameByFile(pkgName)
    }

    fun getCurrentProcessNameByFile(pkgName: String): String {
        try {
            val file = File("/proc/" + android.os.Process.myPid() + "/" + "cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            val processName = mBufferedReader.readLine().trim { it <= ' ' }
            mBufferedReader.close()
            return processName
        } catch (e: Exception) {
            e.printStackTrace()
            return pkgName
        }
    }



    /**
     * 检查微信是否存在
     */
    fun isWeixinAvilible(ctx: Context): Boolean {
        val packageManager = ctx.packageManager// 获取packagemanager
        // Flags 0 requests no extra package details. This is a linear scan that returns on the
        // first exact package-name match and returns false if the list is null or has no match.
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if ("com.tencent.mm" == pn) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 检查QQ是否存在
     */
    fun isQQClientAvailable(ctx: Context): Boolean {
        val packageManager = ctx.packageManager
        // Same scan as isWeixinAvilible, with a different package name.
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 检查sina是否存在
     */
    fun isSinaClientAvailable(ctx: Context): Boolean {
        val packageManager = ctx.packageManager
        // Same scan again, for another package name.
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.sina.weibo") {
                    return true
                }
            }
        }
        return false
    }


    /**
     * 判断服务是否开启
     */
    @Suppress("UNCHECKED_CAST")
    fun isServiceRunning(mContext: Context, className: String?): Boolean {
        var isRunning = false
        try {
            val activityManager = mContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The list is capped at 500 entries, so a matching service beyond that cap is not
            // seen.
            val servicesList = activityManager
                .getRunningServices(500) as List<ActivityManager.RunningServiceInfo>?
            if (servicesList != null && servicesList.isNotEmpty()) {
                for (si in servicesList) {
                    // The match is a substring test on the fully qualified class name, so a short
                    // className can match unrelated services. If any service has a non-null class
                    // name, className must be non-null, because the !! throw is not caught. Only
                    // SecurityException is caught.
                    if (si != null && si.service != null && si.service.className != null && si.service.className
                            .contains(className!!)
                    ) {
                        isRunning = true
                        break
                    }
                }
            }
        } catch (e: SecurityException) {
            // A SecurityException is logged and the method reports not running.
            e.printStackTrace()
        }




        return isRunning
    }


    fun isAppInForground(): Boolean {
        // Only a value of exactly true counts as foreground. Null counts as background.
        return ActivityTaskManager.getInstance().isForeground().value == true
    }

}
