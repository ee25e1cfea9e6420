/*
 * Shows an inflated view in a system overlay window anchored to the bottom-right corner of the
 * screen. The one-argument-layout show waits one second on the main thread, then calls the
 * layout-based show. That show inflates the layout, lets a block adjust the view and wraps it in a
 * wrap-content WindowInfo. The WindowInfo-based show then stores the WindowInfo and context in
 * this object and adds the view through WindowManager. createLayoutParam reads both stored values,
 * so they must be assigned before it runs.
 */
package com.ks.picturebooks.base.utils

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button

import com.ks.picturebooks.base.R

/**
 * 悬浮顶层显示窗口
 */
object OprationMonitorBoard {

    /**
     * Holds the context from the latest show call that had a view; createLayoutParam falls back to
     * default params while it is null.
     */
    private var context: Context? = null

    var windowInfo: FloatMonitorBoard.WindowInfo? = null

    /**
     * 显示视图到最顶层
     */
    fun show(context: Context, wDp: Int = 200, hDp: Int = 100) {
        //延迟一秒后执行
        Handler(Looper.getMainLooper()).postDelayed({
            // This runs a second after the caller returned, so any exception from inflating or
            // adding the window is only printed here.
            try {
                show(
                    context,
                    layoutId = R.layout.float_layout_opration,
                    wDp = wDp,
                    hDp = hDp
                ) {
                    it?.apply {
                        findViewById<Button>(R.id.changeNetWork)?.apply {
                            setOnClickListener { }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }, 1000L)
    }

    /**
     * 显示视图到最顶层
     * @param layoutId  视图layoutId
     * @param wDp       显示宽，单位dp（未使用，宽度按内容自适应）
     * @param hDp       显示高，单位dp（未使用，高度按内容自适应）
     * @param block     自定义初始视图用
     */
    fun show(context: Context, layoutId: Int, wDp: Int = 100, hDp: Int = 100,block: ((View?) -> Unit)? = null) {
        // Inflating with a null root drops the layout root's own layout_* attributes; size comes
        // only from the WindowInfo set below.
        LayoutInflater.from(context).inflate(layoutId, null).apply {
            block?.invoke(this)
            // x and y of 0 put the view flush against the bottom-right corner, since the gravity
            // set in createLayoutParam measures offsets from there.
            show(context, FloatMonitorBoard.WindowInfo(this).apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }, 0, 0)
        }
    }

    /**
     * 显示视图到最顶层
     * @param x         显示位置点
     * @param y         显示位置点
     * @param windowInfo 显示的视图及属性
     */
    fun show(context: Context, windowInfo: FloatMonitorBoard.WindowInfo?, x: Int = windowInfo?.layoutParams?.x ?: 0, y: Int = windowInfo?.layoutParams?.y ?: 0) {
        // A missing WindowInfo or view is ignored and leaves the stored state untouched. The
        // default x and y reuse the WindowInfo's previous params, so re-showing keeps its last
        // position.
        if (windowInfo == null || windowInfo.view == null) {
            return
        }
        // Stored before createLayoutParam runs, because that method reads width and height from
        // this field and needs the context.
        this.windowInfo = windowInfo
        this.context = context
        windowInfo.layoutParams = createLayoutParam(x, y)
        // When hasParent() is true, addView is skipped, so the fresh params are only stored on the
        // WindowInfo and not applied to the window.
        if (!windowInfo.hasParent()) {
            (this.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(windowInfo.view, windowInfo.layoutParams)
        }
    }

    private fun createLayoutParam(x: Int, y: Int): WindowManager.LayoutParams {
        return if (context == null) {
            WindowManager.LayoutParams()
        } else {
             WindowManager.LayoutParams().apply {
                 // TYPE_APPLICATION_OVERLAY is used from API 26 (O) upward and TYPE_PHONE below
                 // it.
                 type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                 } else {
                     WindowManager.LayoutParams.TYPE_PHONE
                 }
                 format = PixelFormat.TRANSLUCENT
                 flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                 gravity = Gravity.BOTTOM or Gravity.RIGHT//靠右显示
                 // In the layout path both are WRAP_CONTENT; with no stored WindowInfo they become
                 // 0.
                 width = windowInfo?.width ?: 0
                 height = windowInfo?.height ?: 0
                 this.x = x
                 this.y = y
             }
        }
    }

}
