/*
 * Extension functions on Context that query device and app state: installed packages, the active
 * network, running services and processes, foreground importance, enabled accessibility services
 * and display density. Functions that need a system manager fetch it through the three
 * getSystemService helpers at the bottom of the file. When that manager or its list is null, they
 * return false or null, or do nothing; killAppProcess instead throws NullPointerException.
 * getAllActivitys reads framework internals by reflection, and clearAllActivity finishes whatever
 * it returns. The dp/px converters round by adding 0.5 before truncating to an integer.
 */
package com.ks.ktx.ext

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import kotlin.system.exitProcess

/**
 * Scans every installed package and returns true on the first one whose name equals the fixed
 * package string. Flags 0 requests no extra package details, and an empty list gives false.
 */
fun Context.isWeixinAvilible(): Boolean {
    var packageInfos: List<PackageInfo>? = null
    val packageManager = packageManager
    // 获取手机里所有已安装的应用程序信息(一个PackageInfo对象包含了一个应用程序组件信息)
    packageInfos = packageManager.getInstalledPackages(0)
    if (packageInfos != null) {
        for (i in packageInfos.indices) {
            // 调用getPackageName()方法获取每个应用程序的包名进行比较
            if ("com.tencent.mm" == packageInfos[i].packageName) {
                return true
            }
        }
    }
    return false
}

/**
 * 判断网络是否可用
 */
fun Context.isNetworkAvailable(): Boolean {
    // Looks only at the default active network. A null manager or no active network yields false;
    // otherwise the network's isAvailable flag decides.
    val connectivityManager = getConnectivityManager()
    val activeNetworkInfo = connectivityManager?.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.isAvailable
}

/**
 * 获取移动数据开启状态
 *
 * @return true 已开启，false 未开启
 */
fun Context.isMobile(): Boolean {
    // True only when an active network exists, is of mobile type and is connected. Mobile data
    // that is switched on but is not the active network therefore gives false.
    val connectivityManager = getConnectivityManager()
    val activeNetworkInfo = connectivityManager?.activeNetworkInfo
    return (activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
            && activeNetworkInfo.isConnected)
}

/**
 * 获取WiFi网络状态
 *
 * @return true 已连接，false 未连接
 */
fun Context.isWifiConnected(): Boolean {
    // Same test as isMobile, but for the Wi-Fi network type.
    val connectivityManager = getConnectivityManager()
    val activeNetworkInfo = connectivityManager?.activeNetworkInfo
    return (activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
            && activeNetworkInfo.isConnected)
}

/**
 * 检查服务是否还活着
 *
 * @param className 是包含完整包名的服务类名
 * @return true 代表服务还活着，否则就需要重新启动服务
 */
fun Context.isServiceRunning(className: String): Boolean {
    val activityManager = getActivityManager()
    activityManager?.let {
        // Passing Integer.MAX_VALUE as the limit requests the whole list of running services.
        val pservices = activityManager.getRunningServices(Integer.MAX_VALUE)
        if (pservices == null || pservices.size <= 0) {
            return false
        }
        // Entries with a null record or a null component are skipped. return@forEach only moves on
        // to the next index; it does not leave the function.
        pservices.indices.forEach {
            if (pservices[it] == null || pservices[it].service == null) {
                return@forEach
            }
            val service = pservices[it].service
            // This is a substring match, not equality. For example, "com.a.MyService" also matches
            // "com.a.MyServiceHelper", so a short name can match several services.
            if (service.className.contains(className)) {
                return true
            }
        }
        return false
    } ?: return false
}

/**
 * 是否为主进程
 */
fun Context.isMainProcess(): Boolean {
    // A null from getProcessName gives false. A secondary process such as "com.app:push" differs
    // from the package name "com.app", so it also gives false.
    return packageName == getProcessName()
}

/**
 * 返回当前进程名
 */
fun Context.getProcessName(): String? {
    // Returns the name of the first running-process entry whose pid equals this process's pid.
    // Returns null when the manager or the process list is null, when no entry matches, or when an
    // exception is thrown and printed.
    try {
        val activityManager = getActivityManager()
        activityManager?.let {
            val processInfo = activityManager.runningAppProcesses
            processInfo?.let {
                run forEach@{
                    processInfo.forEach {
                        // An entry with this process's pid but a null name is passed over, and the
                        // loop continues to later entries.
                        if (it.pid == Process.myPid()) if (it.processName != null)
                            return it.processName
                    }
                }
            } ?: return null
        } ?: return null
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * 进程是否存活
 *
 * @param packageName 进程名
 * @return true 代表进程还活着
 */
fun Context.isAppAlive(packageName: String): Boolean {
    // The parameter shadows Context.packageName, so the argument is compared, by exact equality,
    // with each running process name. A null manager or null list gives false.
    val activityManager = getActivityManager()
    val processInfos = activityManager?.runningAppProcesses
    processInfos?.run {
        this.indices.forEach {
            if (this[it].processName == packageName)
                return true
        }
    }
    return false
}

/***
 * 结束所有 Activity
 */
fun Context.clearAllActivity() {
    // Finishes each Activity found by reflection. If that lookup failed part way, only the
    // activities collected before the failure are finished.
    getAllActivitys().forEach { it.finish() }
}

/***
 * 获取当前所有的 Activity
 */
fun Context.getAllActivitys(): MutableList<Activity> {
    // Activities are collected in the iteration order of the framework's activity map. On any
    // exception, the list gathered so far is returned, which may be partial or empty.
    val activityList = mutableListOf<Activity>()
    try {
        // 获取ActivityThread的Class对象
        val activityThreadClass = Class.forName("android.app.ActivityThread")
        // 如果调用的方法没有参数，获取该方法引用的方法为下方实例
        val activityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread")
        activityThreadMethod.isAccessible = true
        // 第一个参数为执行的对象（静态则直接传null），后面的为传递给方法的参数（不传即无）
        val activityThread = activityThreadMethod.invoke(null)
        // 获取Field的时候，需要传入获取Field的名字
        val activityField = activityThreadClass.getDeclaredField("mActivities")
        activityField.isAccessible = true
        // 获取Field所有的内容，第一个参数为实例（静态直接传null）
        val activities = activityField.get(activityThread) as Map<*, *>
        activities.entries.forEach { it ->
            // 获取Map映射对象
            val acRecord = it.value!!
            val acRecordClass = acRecord.javaClass
            // 获取其中的activity字段
            val activityField = acRecordClass.getDeclaredField("activity")
            activityField.isAccessible = true
            // 获取activity的实例
            val activity = activityField.get(acRecord) as Activity
            activityList.add(activity)
        }
        return activityList
    } catch (e: Exception) {
        e.printStackTrace()
        return activityList
    }
}

/**
 * 杀掉app进程
 */
fun Context.killAppProcess() {
    // Unlike the other helpers, a null ActivityManager throws here instead of returning quietly.
    val mActivityManager = getActivityManager() ?: throw NullPointerException()
    val appProcessList = mActivityManager.runningAppProcesses

    // Every other listed process is killed first, because code after killing this process's own
    // pid may never run.
    appProcessList.forEach {
        run forEach@{
            if (it.pid != Process.myPid()) {
                Process.killProcess(it.pid)
            }
        }
    }
    Process.killProcess(Process.myPid())
    // exitProcess ends the process with status 0 if execution continues past the kill call.
    exitProcess(0)
}

/***
 * 判断 app 在前台 且 className 对应的服务没有运行时，则执行 action 动作
 *
 * @param className 是包含完整包名的服务类名
 */
inline fun Context.onServiceNotRunning(className: String, action: () -> Unit) {
    // Both checks and action run inside the try. An IllegalStateException or SecurityException
    // thrown by action itself is therefore also printed and swallowed, while any other exception
    // propagates.
    try {
        if (isAppInForground() && isServiceRunning(className).not())
            action()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } catch (e: SecurityException) {
        e.printStackTrace()
    }
}

/**
 * android : 判断app是否在前台
 */
fun Context.isAppInForground(): Boolean {
    // Only the first process whose name equals the package name decides, and its importance must
    // be exactly IMPORTANCE_FOREGROUND. No match, or a null manager, gives false.
    val am = getActivityManager()
    am?.let {
        val runningProcess = am.runningAppProcesses
        if (runningProcess != null) {
            run eachLoop@{
                runningProcess.forEach {
                    if (it.processName == packageName) {
                        return it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    }
                }
            }
        }
    }
    return false
}

/**
 * Copy text to clipboard.
 */
inline fun Context.copyToClipboard(text: String, label: String = "KTX") {
    // The label defaults to "KTX". Without a clipboard service nothing is copied and no error is
    // raised.
    val data = ClipData.newPlainText(label, text)
    getClipboardManager()?.setPrimaryClip(data)
}

/**
 * 检查系统是否已经开启该服务
 *
 * <pre>
 * 获取已开启的服务列表中是否有当前服务
 * 如果没有当前服务，你应该跳出页面让用户去开启
 *
 * private val ACCESSIBILITY_ENABLED = 0
 *
 * private fun onBlindSettingClick() {
 *     val accessibilityEnabled = Settings.Secure.getInt(applicationContext.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0)
 *     if (accessibilityEnabled == 0) {
 *         val accessibleIntent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
 *         startActivityForResult(accessibleIntent, REQUEST_ENABLE_ACCESSIBILITY)
 *     } else {
 *         onPerformAccessibilityAction()
 *     }
 * }
 *
 * override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
 *     if (requestCode == REQUEST_ENABLE_ACCESSIBILITY) {
 *         if (checkAccessibilityServiceEnabled("${packageName}/${packageName}.service.AccessibilityServiceImpl")) {
 *             onPerformAccessibilityAction()
 *         } else {
 *             btBlindSettings.show()
 *         }
 *     } else {
 *         super.onActivityResult(requestCode, resultCode, data)
 *     }
 * }
 * </pre>
 */
inline fun Context.checkAccessibilityServiceEnabled(serviceName: String): Boolean {
    // The setting holds colon-separated component names such as "pkg/pkg.Service". Each entry is
    // compared whole with serviceName, ignoring case.
    val enabledServices = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
    return enabledServices
        .notNull({
            var found = false
            val colonSplitter = TextUtils.SimpleStringSplitter(':')
            colonSplitter.setString(enabledServices)
            while (colonSplitter.hasNext()) {
                val componentName = colonSplitter.next()
                if (componentName.equals(serviceName, true)) {
                    found = true
                    return@notNull found
                }
            }
            false
        }, { false })
}

/**
 * Delegates to the Float overload. For example, 3 dp at density 1.5 gives 3 * 1.5 + 0.5 = 5.0,
 * truncated to 5 px.
 */
fun Context.dp2px(dp: Int): Int {
    return dp2px(dp.toFloat())
}

fun Context.dp2px(dp: Float): Int {
    val scale = this.resources.displayMetrics.density
    // toInt truncates toward zero, so adding 0.5 rounds non-negative results to the nearest
    // integer.
    return (dp * scale + 0.5f).toInt()
}

fun Context.px2dp(px: Int): Int {
    // Rounding comes from the 0.5 added in the Float overload plus the truncation here. For
    // example, 5 px at density 2 gives 2.5 + 0.5 = 3.0, so 3 dp.
    return px2dp(px.toFloat()).toInt()
}

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
 * DisplayMetrics类中属性density的意思是代表屏幕密度，表示每英寸有多少个显示点，与分辨率是两个概念，1dp = density px
 * 以160dpi为基准，在320x480的分辨率下，density=1，在480x800的分辨率下,density=1.5
 */
fun Context.px2dp(px: Float): Float {
    val scale = this.resources.displayMetrics.density
    // The Float result already includes the +0.5 offset, so it sits 0.5 above the exact dp value;
    // only the Int overload turns that offset into rounding.
    return px / scale + 0.5f
}

fun Context.isRTLLayout() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

/**
 * 获取设备屏幕宽度
 */
val Context.screenWidth
    get() = resources.displayMetrics.widthPixels

/**
 * 获取设备屏幕高度
 */
val Context.screenHeight
    get() = resources.displayMetrics.heightPixels

/**
 * Casting to a nullable type lets a null service pass through, and the callers above handle that
 * null.
 */
fun Context.getConnectivityManager() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

fun Context.getActivityManager() = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

fun Context.getClipboardManager() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
