/*
 * Debug overlay that floats a panel showing the frame rate, the resumed top activity with its
 * fragments, and screen metrics. show(context) checks the overlay permission, removes any old
 * panel, inflates the layout and feeds FpsMonitor reports into its text. The lower show overloads
 * build window params and add the view to the WindowManager. dismiss removes the view and stops
 * FpsMonitor, and toggle switches between the two at most once per four seconds. The panel, its
 * context and its window info live in shared fields.
 */
package com.ks.picturebooks.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ks.frame.base.ActivityTaskManager
import com.ks.picturebooks.base.R

/**
 * 与业务无关的调试看板
 *
 * 以悬浮窗显示帧率、当前Activity、屏幕参数等信息
 *
 * */
object FloatMonitorBoard {
    private var context: Context? = null//显示看板所用的上下文
    /**
     * Set when a panel is added and cleared by dismiss; isShowing reads it.
     */
    var floatView: View? = null
    var windowInfo: WindowInfo? = null
    var lastT = 0L//节流的实现

    //显示看板
    fun show(context: Context) {
        // A zero-delay post to the main looper makes the window work run on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({
            // From Android 6.0, overlays need the draw-over-apps permission. Without it the
            // settings screen opens (only from an Activity context) and this call shows nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(context)) {

                } else {
                    try {
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                        (context as? Activity)?.startActivityForResult(intent, 12)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return@postDelayed
                }
            }
            try {
                // Dismissing first stops FpsMonitor, which would otherwise ignore the new
                // listener.
                dismiss()
                show(context, R.layout.float_layout) {view ->
                    val fpsView = view?.findViewById<TextView>(R.id.fpsView)
                    FpsMonitor.startMonitor { fps ->
                        val density = context.resources.displayMetrics.density
                        val widthPixels = context.resources.displayMetrics.widthPixels
                        val heightPixels = context.resources.displayMetrics.heightPixels
                        val activityName = ActivityTaskManager.resumedTopActivity?.javaClass?.simpleName
                        val fragmentNames = StringBuilder()
                        val activity = ActivityTaskManager.resumedTopActivity as? FragmentActivity
                        // Each name gets a trailing @, so fragments A and B give A@B@.
                        activity?.supportFragmentManager?.fragments?.forEach {
                            fragmentNames.append("${it.javaClass.simpleName}@")
                        }
                        fpsView?.text = """
                        帧率=                         $fps                         
                         Activity=                   $activityName                         
                        density=                     $density
                        widthPixels=                 $widthPixels
                        heightPixels=                $heightPixels                         
                        环境=                        3
                        包含的fragment=               $fragmentNames
                    """.trimIndent()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 0)
    }

    /**
     * Inflates without a parent, lets block fill in the view, then shows it at the top-left with
     * wrap-content size.
     */
    fun show(context: Context, layoutId: Int, block: ((View) -> Unit)? = null) {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(layoutId, null)
        block?.invoke(v)
        with(WindowInfo(v)) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            show(context, this, 0, 0)
        }
    }

    /**
     * x and y default to the position in windowInfo's existing params, or 0 when there are none.
     * The view is added only if it has no parent yet.
     */
    fun show(context: Context, windowInfo: WindowInfo?, x: Int = windowInfo?.layoutParams?.x?.value() ?: 0, y: Int = windowInfo?.layoutParams?.y?.value() ?: 0) {
        if (windowInfo == null) return
        if (windowInfo.view == null) return
        this.windowInfo = windowInfo
        this.context = context
        // This must follow the context assignment, because createLayoutParam returns bare params
        // while context is null.
        windowInfo.layoutParams = createLayoutParam(x, y)
        if (!windowInfo.hasParent()) {
            floatView = windowInfo.view
            (this.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(floatView, windowInfo.layoutParams)
        }
    }


    //隐藏看板，并停止帧率监控
    fun dismiss() {
        floatView?.let {
            (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it)
            FpsMonitor.stopMonitor()
        }
        floatView = null
    }

    //查看是否显示看板
    fun isShowing() = floatView != null

    //切换显示

    fun toggle(context: Context) {
        //节流
        if (System.currentTimeMillis() - lastT < 4000) {
            return
        }
        // Only accepted toggles move the timestamp, so a tap at 1000 ms followed by one at 3000 ms
        // ignores the second.
        lastT = System.currentTimeMillis()
        if (isShowing()) {
            dismiss()
        } else {
            show(context)
        }
    }

    //配置LayoutParam
    private fun createLayoutParam(x: Int, y: Int): LayoutParams {
        if (context == null)
            return LayoutParams()
        val param = LayoutParams()
        // Android 8.0 and later allow only TYPE_APPLICATION_OVERLAY for app overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            param.type = LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            param.type = LayoutParams.TYPE_SYSTEM_ALERT
        }
        // Translucent pixels plus the flags below keep the panel from taking focus or touches.
        param.format = PixelFormat.TRANSLUCENT
        // 设置Window flag
        param.flags = (LayoutParams.FLAG_NOT_FOCUSABLE
                or LayoutParams.FLAG_NOT_TOUCHABLE
                or LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        param.gravity = Gravity.START or Gravity.TOP// 悬浮窗口以左上角为原点
        param.width = windowInfo?.width.value()
        param.height = windowInfo?.height.value()
        param.x = x
        param.y = y
        return param
    }

    fun Int?.value() = this ?: 0

    class WindowInfo(var view: View?) {
        var layoutParams: LayoutParams? = null
        var width: Int = 0
        var height: Int = 0

        fun hasView(): Boolean {
            return view != null && layoutParams != null
        }

        /**
         * show uses this to avoid adding a view that is already attached.
         */
        fun hasParent(): Boolean {
            return (hasView() && view?.parent != null)
        }
    }
}
