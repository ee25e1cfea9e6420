/*
 * Detects display cutouts (notches) and measures their height for an Activity or Dialog window,
 * caching results per display rotation. On API 28 and above it reads the cutout bounding
 * rectangles from the decor view's root window insets. If those insets are unavailable or report
 * no rectangles, it falls back to checks chosen by Build.MANUFACTURER: reflection on vendor
 * classes, a system property, a package-manager feature, or fixed or resource-based heights.
 * getNotchHeight runs hasNotchInScreen first, then getCutoutRects, then the vendor fallbacks. All
 * of these share the hasNotch flag and two maps keyed by Surface rotation.
 */
package com.ks.frame.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.Window
import android.view.WindowManager
import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate", "UNCHECKED_CAST", "unused")
object NotchUtil {

    @JvmStatic
    private val heightMap by lazy { mutableMapOf<Int, Int>() }
    /**
     * Once true, both hasNotchInScreen overloads return true immediately for the rest of the
     * process. A false value is not trusted, so detection reruns.
     */
    private var hasNotch = false

    @JvmStatic
    private val notchRects by lazy { mutableMapOf<Int, MutableList<Rect>?>() }

    /**
     * vivo 圆角特性标志
     */
    const val VIVO_FILLET = 0x00000008

    /**
     * vivo 凹槽特性标志
     */
    const val VIVO_NOTCH = 0x00000020

    @JvmStatic
    fun displayToCutout(activity: Activity) {
        displayToCutOut(activity.window)
    }

    @JvmStatic
    fun displayToCutOut(window: Window?) {
        // Below API 28 the window is left unchanged. On API 28 and above the attributes object is
        // changed in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window?.attributes
            if (lp != null)
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    @JvmStatic
    fun getCutoutRects(activity: Activity): MutableList<Rect>? {
        return getCutoutRects(activity.window)
    }

    @JvmStatic
    fun getCutoutRects(dialog: Dialog): MutableList<Rect>? {
        return getCutoutRects(dialog.window)
    }

    @JvmStatic
    fun getCutoutRects(window: Window?): MutableList<Rect>? {
        window ?: return null
        val rotation = window.windowManager.defaultDisplay.rotation
        // A cached list, even an empty one, skips the insets lookup.
        var rects = notchRects[rotation]
        if (rects != null)
            return rects
        // Both conditions reduce to "below API 28", which returns null without caching anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return null
        Log.i("fhl", "系统>P")
        // rootWindowInsets is null until the decor view is attached, so early calls yield null
        // rects. That null is stored, which still counts as a miss.
        val cutout = window.decorView?.rootWindowInsets?.displayCutout
        rects = cutout?.boundingRects
        Log.i("fhl", "刘海屏区域 ${rects?.size}")
        if (rects != null && rects!!.size > 0) {
            Log.e("fhl", "刘海屏数量:" + rects!!.size);

            for (rect in rects!!) {
                Log.e("fhl", "刘海屏区域：" + rect);
            }
        } else {
            Log.e("fhl", "不是刘海屏");
        }
        notchRects[rotation] = rects
        return rects
    }

    @JvmStatic
    fun hasNotchInScreen(activity: Activity): Boolean {
        // Only a previously found notch short-circuits; a false result falls through to the full
        // check.
        if (hasNotch)
            return true
        //安卓9.0判断逻辑
        if (Build.VERSION.SDK_INT >= 28) {
            // The return inside apply exits hasNotchInScreen itself, not just the lambda.
            activity.window.decorView.rootWindowInsets?.displayCutout?.apply {
                val list = boundingRects
                list.map {
                    Log.e(
                        "fhl",
                        "height = " + (it.bottom - it.top) + ", cutout.getSafeInsetTop():" + safeInsetTop + ", cutout.getSafeInsetBottom():" +
                                safeInsetBottom + ", cutout.getSafeInsetLeft():" + safeInsetLeft + ", cutout.getSafeInsetRight():" + safeInsetRight +
                                ", cutout.rects:" + it
                    )
                }
                if (list.size > 0) {
                    hasNotch = true
                    return true
                }
            }
        }
        // An empty manufacturer returns false without touching hasNotch. A null manufacturer makes
        // lowercase() null, which lands in else and sets hasNotch false.
        when (Build.MANUFACTURER?.lowercase()) {
            "" -> return false
            "huawei" -> {
                hasNotch = hasNotchHw(activity)
            }
            "xiaomi" -> hasNotch = hasNotchXiaoMi(activity)
            "oppo" -> hasNotch = hasNotchOPPO(activity)
            "vivo" -> hasNotch = hasNotchVIVO(activity)
            else -> hasNotch = false
        }
        return hasNotch
    }

    @JvmStatic
    fun hasNotchInScreen(dialog: Dialog): Boolean {
        if (hasNotch)
            return true
        //安卓9.0判断逻辑
        if (Build.VERSION.SDK_INT >= 28) {
            dialog.window.decorView.rootWindowInsets?.displayCutout?.apply {
                val list = boundingRects
                list.map {
                    Log.e(
                        "fhl",
                        "height = " + (it.bottom - it.top) + ", cutout.getSafeInsetTop():" + safeInsetTop + ", cutout.getSafeInsetBottom():" +
                                safeInsetBottom + ", cutout.getSafeInsetLeft():" + safeInsetLeft + ", cutout.getSafeInsetRight():" + safeInsetRight +
                                ", cutout.rects:" + it
                    )
                }
                if (list.size > 0) {
                    hasNotch = true
                    return true
                }
            }
        }
        // Unlike the Activity overload, vendor results are returned without being stored in
        // hasNotch. These four branches need dialog.ownerActivity to be non-null, or they throw
        // NullPointerException.
        when (Build.MANUFACTURER?.lowercase()) {
            "" -> return false
            "huawei" -> {
                return hasNotchHw(dialog.ownerActivity!!)
            }
            "xiaomi" -> return hasNotchXiaoMi(dialog.ownerActivity!!)
            "oppo" -> return hasNotchOPPO(dialog.ownerActivity!!)
            "vivo" -> return hasNotchVIVO(dialog.ownerActivity!!)
            else -> return false
        }
    }

    @JvmStatic
    fun getNotchHeight(activity: Activity): Int {
        val rotation = activity.windowManager.defaultDisplay.rotation
        var height = heightMap[rotation] ?: 0
        // Only a positive cached height is returned early; 0 or a missing key leads to a fresh
        // measurement.
        if (height > 0)
            return height

        if (hasNotchInScreen(activity)) {
            if (Build.VERSION.SDK_INT >= 28) {
                getCutoutRects(activity)?.apply {
                    if (size > 0) {
                        val rect = get(0)
                        // The first rect's extent across the short edge is used. For example, a
                        // portrait rect (400,0,680,90) gives bottom minus top, 90. At ROTATION_90
                        // a rect (0,400,90,680) gives right minus left, also 90.
                        height = when (rotation) {
                            Surface.ROTATION_0, Surface.ROTATION_180 -> {
                                rect.bottom - rect.top
                            }

                            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                                rect.right - rect.left
                            }

                            else -> height
                        }
                        // A zero height is not cached here and falls through to the manufacturer
                        // fallbacks below.
                        if (height > 0) {
                            heightMap[rotation] = height
                            return height
                        }
                    }
                }
            }
            when {
                // An empty manufacturer yields 0, which is then stored for this rotation.
                TextUtils.isEmpty(Build.MANUFACTURER?.lowercase()) -> {
                    height = 0
                }

                Build.MANUFACTURER?.lowercase() == "huawei" -> {
                    // Takes the second element of the vendor array. On any reflection failure the
                    // array stays {0,0}, so the height is 0.
                    this.getNotchSizeAtHuawei(activity)?.apply {
                        height = this[1]
                    }
                }

                Build.MANUFACTURER?.lowercase() == "xiaomi" -> {
                    // Xiaomi uses the system status bar height as the notch height.
                    height = this.getStatusBarHeight(activity)
                }

                Build.MANUFACTURER?.lowercase() == "oppo" -> {
                    height = this.getOppoNotchHeight()
                }

                Build.MANUFACTURER?.lowercase() == "vivo" -> {
                    height = this.getVivoNotchHeight(activity)
                }

                // 其它厂商不缓存
                else -> return height
            }
        }
        // This is also reached when no notch is detected, so 0 is stored. Because of the positive
        // check above, that 0 does not stop the next call from recomputing.
        heightMap[rotation] = height
        return height
    }

    @JvmStatic
    private fun hasNotchVIVO(activity: Activity): Boolean {
        return try {
            // Static method invoked by reflection. Any exception, for example the class missing on
            // other devices, makes the result false.
            val clz = Class.forName("android.util.FtFeature")
            val result = clz
                ?.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
                ?.invoke(clz, VIVO_NOTCH)
            // If the invocation result does not come out as a Boolean, the answer is false.
            result.safeAs2<Boolean>() ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    @JvmStatic
    private fun hasNotchOPPO(activity: Activity): Boolean {
        return activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    @JvmStatic
    private fun hasNotchXiaoMi(activity: Activity): Boolean {
        return try {
            // Reads the property with default 0. A notch is reported only when it equals 1, and
            // any reflection failure gives false.
            val clz = Class.forName("android.os.SystemProperties")
            val result = clz
                ?.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                ?.invoke(clz, "ro.miui.notch", 0).safeAs2<Int>()
            result != null && result == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    private fun hasNotchHw(context: Context): Boolean {
        var ret = false
        try {
            // Any failure is swallowed and leaves ret false.
            val HwNotchSizeUtil = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(HwNotchSizeUtil) as? Boolean ?: false
        } catch (e: Exception) {
        }
        return ret
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no such dimen resource.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    @JvmStatic
    private fun getNotchSizeAtHuawei(context: Context): IntArray {
        var ret = intArrayOf(0, 0)
        try {
            val HwNotchSizeUtil = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("getNotchSize")
            // A failed load, lookup or cast leaves the default {0,0}. Each exception type is
            // logged separately, and other Throwables are silently ignored.
            ret = get.invoke(HwNotchSizeUtil) as IntArray
        } catch (e: ClassNotFoundException) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception")
        } catch (e: Throwable) {
        }
        return ret
    }


    /**
     * Same check as hasNotchVIVO, but it loads the class through the context's class loader and
     * logs by exception type. hasNotchInScreen calls hasNotchVIVO, not this method.
     */
    fun hasNotchAtVivo(context: Context): Boolean {
        var ret = false
        try {
            val FtFeature = context.classLoader.loadClass("android.util.FtFeature")
            val get = FtFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            ret = get.invoke(FtFeature, VIVO_NOTCH) as Boolean
        } catch (e: ClassNotFoundException) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("Notch", "hasNotchAtVivo Exception")
        } catch (e: Throwable) {
        }
        return ret
    }

    @JvmStatic
    private fun getVivoNotchHeight(activity: Activity): Int {
        // A fixed dp value converted to pixels by DpUtils; the activity argument is ignored.
        return DpUtils.dp2px(27f)
    }

    @JvmStatic
    fun hasNotchAtOPPO(context: Context): Boolean {
        return context
            .packageManager
            .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    @JvmStatic
    private fun getXiMiNotchHeight(context: Context): Int {
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Same status_bar_height lookup as getStatusBarHeight, giving 0 when the resource is
        // absent.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    @JvmStatic
    private fun getXiaomiNotchWide(context: Context): Int {
        // Reads the platform notch_width dimen in pixels, or 0 if it is not defined.
        val resourceId = context.resources.getIdentifier("notch_width", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    @JvmStatic
    private fun getOppoNotchHeight(): Int {
        // A fixed value, returned with no density conversion.
        return 80
    }
}
