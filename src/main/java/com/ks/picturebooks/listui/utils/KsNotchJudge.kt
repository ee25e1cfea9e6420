/*
 * Detects a screen notch (display cutout) for a FragmentActivity and measures its width and
 * height. On API 28 and later it reads the first bounding rect of the window's DisplayCutout; on
 * older builds it asks the vendor helper picked by RomUtils, with fixed sizes for Vivo and Oppo.
 * Width and height come back through a callback, not a return value. On API 28+ the callback runs
 * later from a runnable posted to the decor view; on older builds it runs before the method
 * returns. A context that is not a FragmentActivity gives false, or a null callback value.
 */
package com.ks.picturebooks.listui.utils

import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.ks.ktx.ext.dp2px
import com.ks.picturebooks.base.utils.notch.HwNotchUtils
import com.ks.picturebooks.base.utils.notch.MeizuNotchUtils
import com.ks.picturebooks.base.utils.notch.OppoNotchUtils
import com.ks.picturebooks.base.utils.notch.RomUtils
import com.ks.picturebooks.base.utils.notch.VivoNotchUtils
import com.ks.picturebooks.base.utils.notch.XiaomiNotchUtils
import kotlin.math.max
import kotlin.math.min

object KsNotchJudge {

    //1、是否是刘海屏
    fun hasNotchInScreen(context: Context?): Boolean {
        // Stays false for a null context, a context that is not a FragmentActivity, or when an
        // exception is caught.
        var notch = false
        if (context != null && context is FragmentActivity) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val decorView = context.window.decorView ?: return false
                    // rootWindowInsets is null while the view is not attached, so a call made
                    // before attachment reports no notch.
                    val windowInsets = decorView.rootWindowInsets ?: return false
                    val displayCutout = windowInsets.displayCutout
                    val rects = displayCutout?.boundingRects
                    // The presence of any rect counts as a notch; its size is not checked.
                    if (rects != null && rects.size > 0) {
                        notch = true
                    }
                } else {
                    // Each vendor's hasNotch runs only when RomUtils matches that ROM, because &&
                    // short-circuits; the first true match sets the result.
                    if ((RomUtils.isMeizu() && MeizuNotchUtils.hasNotch(context))
                        || (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(context))
                        || (RomUtils.isVivo() && VivoNotchUtils.hasNotch(context))
                        || (RomUtils.isHuawei() && HwNotchUtils.hasNotch(context))
                        || (RomUtils.isOppo() && OppoNotchUtils.hasNotch(context))
                    ) {
                        notch = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return notch
    }

    //2、刘海屏宽度
    fun getNotWidth(context: Context, callBack: ((notwidth: Int?) -> Unit)? = null) {
        if (context !is FragmentActivity) {
            // This answer is delivered at once, unlike the posted API 28+ path.
            callBack?.invoke(null)
            return
        }
        try {
            var notchWidth: Int? = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val decorView = context.window.decorView ?: return
                // Reading the insets inside a posted runnable delays it until the view's queue
                // runs it, so the callback fires after this method has returned.
                decorView?.post {
                    val windowInsets = decorView.rootWindowInsets ?: run {
                        return@post
                    }
                    val displayCutout = windowInsets.displayCutout
                    val rects = displayCutout?.boundingRects
                    // If no rect is present, the callback is not invoked at all on this path.
                    if (rects != null && rects.size > 0) {
                        // The longer side of the first rect is taken as the width; for example, a
                        // 400×80 rect gives 400.
                        notchWidth = max(rects[0].width(), rects[0].height())
                        callBack?.invoke(notchWidth)
                    }
                }
            } else {
                if (RomUtils.isMeizu() && MeizuNotchUtils.hasNotch(context)) {
                    notchWidth = MeizuNotchUtils.getNotWidth(context)
                    callBack?.invoke(notchWidth)
                } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(context)) {
                    notchWidth = XiaomiNotchUtils.getNotWidth(context)
                    callBack?.invoke(notchWidth)
                } else if (RomUtils.isVivo() && VivoNotchUtils.hasNotch(context)) {
                    // No Vivo measuring helper is used; the width is a fixed 100 dp converted to
                    // pixels.
                    notchWidth = context.dp2px(100)
                    callBack?.invoke(notchWidth)
                } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(context)) {
                    // Element 0 of the Huawei size array is the width; a null array passes null to
                    // the callback.
                    notchWidth = HwNotchUtils.getNotchSize(context)?.get(0)
                    callBack?.invoke(notchWidth)
                } else if (RomUtils.isOppo() && OppoNotchUtils.hasNotch(context)) {
                    // A fixed constant with no density conversion, unlike the dp-based Vivo value.
                    notchWidth = 0x144
                    callBack?.invoke(notchWidth)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //3、刘海屏高度
    fun getNotHeight(context: Context, callBack: ((notwidth: Int?) -> Unit)? = null) {
        if (context !is FragmentActivity) {
            callBack?.invoke(null)
            return
        }
        try {
            var notchHeight: Int? = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val decorView = context.window.decorView ?: return
                decorView?.post {
                    val windowInsets = decorView.rootWindowInsets ?: run {
                        return@post
                    }
                    val displayCutout = windowInsets.displayCutout
                    val rects = displayCutout?.boundingRects
                    if (rects != null && rects.size > 0) {
                        // The shorter side of the first rect is the height; for example, a 400×80
                        // rect gives 80.
                        notchHeight = min(rects[0].width(), rects[0].height())
                        callBack?.invoke(notchHeight)
                    }
                }
            } else {
                if (RomUtils.isMeizu() && MeizuNotchUtils.hasNotch(context)) {
                    notchHeight = MeizuNotchUtils.getNotHeight(context)
                    callBack?.invoke(notchHeight)
                } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(context)) {
                    notchHeight = XiaomiNotchUtils.getNotHeight(context)
                    callBack?.invoke(notchHeight)
                } else if (RomUtils.isVivo() && VivoNotchUtils.hasNotch(context)) {
                    // A fixed 27 dp height converted to pixels for Vivo.
                    notchHeight = context.dp2px(27)
                    callBack?.invoke(notchHeight)
                } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(context)) {
                    // Element 1 of the same Huawei array is the height.
                    notchHeight = HwNotchUtils.getNotchSize(context)?.get(1)
                    callBack?.invoke(notchHeight)
                } else if (RomUtils.isOppo() && OppoNotchUtils.hasNotch(context)) {
                    // A fixed constant, like the Oppo width.
                    notchHeight = 0x50
                    callBack?.invoke(notchHeight)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
