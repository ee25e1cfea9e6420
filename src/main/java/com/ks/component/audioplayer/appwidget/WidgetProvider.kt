/*
 * Handles three player actions itself and passes everything else, including the framework's update
 * broadcast, to AppWidgetProvider, which calls onUpdate. Each refresh builds one RemoteViews with
 * the title, the play or pause icon and, when configured, a click intent, and pushes it to every
 * placed instance of this provider in a single call.
 */
package com.ks.component.audioplayer.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.RemoteViews
import com.ks.component.audioplayer.R
import com.ks.component.audioplayer.constants.KsPlayerConstant
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.service.KsPlayerService
import com.ks.component.audioplayer.utils.KsPlayerConfigs

/**
 * 桌面播放小组件：显示当前音频与播放状态，点击打开 App 设置的 scheme（KsPlayerConfigs.setWidgetProvicerSchame）。
 * 播放服务在开始、暂停、播放完成时直接调用 onReceive 刷新它。
 */
class WidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context?, intent: Intent) {
        when (intent.action) {
            KsPlayerConstant.ACTION_PLAY_START -> updateWidgets(context, true)
            // Pause and completion both show the play icon.
            KsPlayerConstant.ACTION_PLAY_PAUSE, KsPlayerConstant.ACTION_COMPLETE -> updateWidgets(context, false)
            else -> super.onReceive(context, intent)
        }
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // A system-driven update reads the live state; with no service, the widget shows as not
        // playing. The given ids are ignored, and updateWidgets looks up all of them.
        updateWidgets(context, KsPlayerService.getPlayerSrvice()?.isPlaying == true)
    }

    private fun updateWidgets(context: Context?, isPlaying: Boolean) {
        if (context == null) {
            return
        }
        // Returns early when nothing can be updated, or when no instance of the widget is placed.
        val manager = AppWidgetManager.getInstance(context) ?: return
        val ids = manager.getAppWidgetIds(ComponentName(context, WidgetProvider::class.java))
        if (ids == null || ids.isEmpty()) {
            return
        }
        val views = RemoteViews(context.packageName, R.layout.ks_widget_player)
        // A model that is not a Track gives null, so the title falls back to the configured
        // nickname.
        val track = KsPlayerService.getPlayerSrvice()?.getPlayableModel() as? Track
        views.setTextViewText(
            R.id.txt_widget_title,
            track?.trackTitle ?: KsPlayerConfigs.getInstance(context).defaultNotificationNickName
        )
        views.setImageViewResource(
            R.id.img_widget_play_state,
            if (isPlaying) R.drawable.ks_notify_btn_dark_pause_normal_xml else R.drawable.ks_notify_btn_dark_play_normal_xml
        )
        val schame = KsPlayerConfigs.getInstance(context).getWidgetProvicerSchame()
        // With an empty scheme, no click intent is attached to this update.
        if (!TextUtils.isEmpty(schame)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schame)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            views.setOnClickPendingIntent(
                R.id.widget_root,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
        manager.updateAppWidget(ids, views)
    }
}
