/*
 * Builds the Notification.Builder for the playback notification. Before Android O it returns a
 * builder with no channel. From O on it first registers the play channel at high importance with
 * its sound removed, then binds the builder to that channel id. Repeat calls register the same id
 * again, which Android treats as an update rather than a second channel.
 */
package com.ks.component.audioplayer.notification.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.ks.component.audioplayer.constants.KsPlayerConstant

/**
 * 播放通道（notification_play）上的通知：Android O 起先建好通道
 */
object KsNotificationChannelUtils {

    fun newNotificationBuilder(context: Context): Notification.Builder {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Notification.Builder(context)
        }
        val channel = NotificationChannel(
            KsPlayerConstant.NOTIFICATION_CHANNEL_ID_PLAY,
            KsPlayerConstant.NOTIFICATION_CHANNEL_NAME_PLAY, NotificationManager.IMPORTANCE_HIGH
        )
        // Null sound stops the high-importance channel from playing a tone each time the
        // notification is posted or updated.
        channel.setSound(null, null)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        return Notification.Builder(context, KsPlayerConstant.NOTIFICATION_CHANNEL_ID_PLAY)
    }
}
