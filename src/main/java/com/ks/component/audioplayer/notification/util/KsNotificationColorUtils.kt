/*
 * Chooses notification text colours from the system night-mode bits and applies them to a
 * RemoteViews view. Colours are ARGB ints whose top byte is alpha, so titles (0xDE black, opaque
 * white) are drawn more opaque than content text (0x8A black, 0xB3 white).
 */
package com.ks.component.audioplayer.notification.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.widget.RemoteViews

/**
 * 通知栏文字颜色：系统通知栏为深色（夜间模式）时用浅色文字，否则用深色文字
 */
object KsNotificationColorUtils {

    fun isDarkNotificationBar(context: Context?): Boolean {
        // A null context, resources or configuration gives false, so the light-bar colours are
        // used.
        val uiMode = context?.resources?.configuration?.uiMode ?: return false
        // Only the night bits count: a uiMode of 0x21 masked with 0x30 gives 0x20, which is
        // UI_MODE_NIGHT_YES.
        return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    fun setTitleTextColor(context: Context?, remoteViews: RemoteViews?, viewId: Int) {
        setTextColor(remoteViews, viewId, if (isDarkNotificationBar(context)) Color.WHITE else 0xDE000000.toInt())
    }

    fun setContentTextColor(context: Context?, remoteViews: RemoteViews?, viewId: Int) {
        setTextColor(remoteViews, viewId, if (isDarkNotificationBar(context)) 0xB3FFFFFF.toInt() else 0x8A000000.toInt())
    }

    private fun setTextColor(remoteViews: RemoteViews?, viewId: Int, color: Int) {
        // A view id of 0 names no view, so nothing is set.
        if (viewId != 0) {
            remoteViews?.setTextColor(viewId, color)
        }
    }
}
