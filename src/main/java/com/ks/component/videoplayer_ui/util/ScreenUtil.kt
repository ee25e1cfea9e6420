/*
 * Changes an activity's orientation and hides or shows its system bars, first resolving the
 * activity behind the given context.
 */
package com.ks.component.videoplayer_ui.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * 横竖屏与系统栏。
 */
object ScreenUtil {
    fun setRequestedOrientation(activity: Activity, orientation: Int) {
        scanForActivity(activity).requestedOrientation = orientation
    }

    fun hideSystemUI(activity: Activity) {
        // Sticky immersive mode hides the bars; a swipe shows them briefly and then they hide
        // again.
        scanForActivity(activity).window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun showSystemUI(activity: Activity) {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so every flag set by hideSystemUI is cleared at once.
        scanForActivity(activity).window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /** The activity behind a context that may be wrapped (e.g. by a theme). */
    fun scanForActivity(context: Context): Activity {
        var ctx = context
        while (ctx !is Activity && ctx is ContextWrapper) ctx = ctx.baseContext
        // The context must lead to an Activity; otherwise this cast throws ClassCastException.
        return ctx as Activity
    }
}
