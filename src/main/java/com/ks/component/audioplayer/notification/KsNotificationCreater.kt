/*
 * Builds and refreshes one ongoing media-player notification whose small layout and, from API 16,
 * big layout are RemoteViews with previous, play/pause, next and close buttons. initNotification
 * must run first: it fills the four button PendingIntents, registers the play channel on Android O
 * and later, and returns the built Notification. Later, updateModelDetail and
 * updateViewStateOrPause rebuild both RemoteViews and put them into the caller's Notification.
 * They copy track text, pause state, navigation limits and cover art into one shared
 * RemoteViewDetailModel, then repost with NotificationManager.notify. Layout ids and drawables are
 * looked up by name, and getInstance hands out a lazily created shared instance until release
 * clears it.
 */
package com.ks.component.audioplayer.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews

import com.ks.component.audioplayer.R
import com.ks.component.audioplayer.constants.KsPlayerConstant
import com.ks.component.audioplayer.control.KsPlayerListControl
import com.ks.component.audioplayer.data.protocol.PlayableModel
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.notification.util.KsNotificationColorUtils
import com.ks.component.audioplayer.receiver.PlayerReceiver
import com.ks.component.audioplayer.utils.BitmapFileLoader
import com.ks.component.audioplayer.utils.KsPlayerConfigs

/**
 * The constructor context supplies the application context, the package name and the Resources;
 * when it is null all three stay null or empty, so getResourceId returns 0.
 */
class KsNotificationCreater constructor(context: Context?){
    //系统版本
    private val version: Int
    /**
     * Resources used for every name-based id lookup; while null, each lookup yields 0.
     */
    private var res: Resources? = null
    //当前通知显示的内容
    private var mRemoteViewDetailModel: RemoteViewDetailModel? = null
    //通知留样
    private var notification: Notification? = null
    //大通知栏布局
    private var mBigRemoteView: RemoteViews? = null
    //小通知栏布局
    private var mRemoteView: RemoteViews? = null
    //上一曲的意图
    private var preIntent: PendingIntent? = null
    //播放暂停的意图
    private var startOrPauseIntent: PendingIntent? = null
    //下一曲的意图
    private var nextIntent: PendingIntent? = null
    //关闭的意图
    private var closeIntent: PendingIntent? = null
    /**
     * Holds the application context rather than the one passed in, because the shared instance can
     * outlive any single caller.
     */
    private var mAppCtx: Context? = null
    //当前包名
    private var mPackgetName = ""

    //必须主动调用此方法
    fun <T> initNotification(context: Context?, targetClass: Class<T>): Notification? {
        // Passing null to each setter rebuilds the default broadcast intents and replaces any
        // custom PendingIntent set earlier. This has to happen before createNotification, because
        // the RemoteViews builders attach only intents that are already set.
        setNextPendingIntent(null)
        setPrePendingIntent(null)
        setStartOrPausePendingIntent(null)
        setClosePendingIntent(null)
        return createNotification(context, targetClass)
    }

    /**
     * A non-null argument is stored as is. Null builds an explicit broadcast to PlayerReceiver,
     * using the _MAIN action when this app's package equals KsPlayerConstant.PACKAGE_NAME. All
     * four setters use request code 0 and differ only by action, which keeps their PendingIntents
     * distinct.
     */
    fun setNextPendingIntent(pendingIntent: PendingIntent?) {
        if (pendingIntent == null) {
            var action = KsPlayerConstant.ACTIION_PLAY_NEXT
            if (mPackgetName == KsPlayerConstant.PACKAGE_NAME) {
                action = KsPlayerConstant.ACTIION_PLAY_NEXT_MAIN
            }
            val paramsIntent = Intent(action)
            paramsIntent.setClass(mAppCtx, PlayerReceiver::class.java)
            this.nextIntent = PendingIntent.getBroadcast(mAppCtx, 0, paramsIntent, 0)
        } else {
            this.nextIntent = pendingIntent
        }

    }

    /**
     * Same scheme as setNextPendingIntent, for the previous-track button.
     */
    fun setPrePendingIntent(pendingIntent: PendingIntent?) {
        if (pendingIntent == null) {
            var action = KsPlayerConstant.ACTIION_PLAY_PRE
            if (mPackgetName == KsPlayerConstant.PACKAGE_NAME) {
                action = KsPlayerConstant.ACTIION_PLAY_PRE_MAIN
            }
            val paramsIntent = Intent(action)
            paramsIntent.setClass(mAppCtx, PlayerReceiver::class.java)
            this.preIntent = PendingIntent.getBroadcast(mAppCtx, 0, paramsIntent, 0)
        } else {
            this.preIntent = pendingIntent
        }

    }

    /**
     * Same scheme as setNextPendingIntent, for the play/pause button.
     */
    fun setStartOrPausePendingIntent(pendingIntent: PendingIntent?) {
        if (pendingIntent == null) {
            var action = KsPlayerConstant.ACTIION_START_PAUSE
            if (mPackgetName == KsPlayerConstant.PACKAGE_NAME) {
                action = KsPlayerConstant.ACTIION_START_PAUSE_MAIN
            }
            val paramsIntent = Intent(action)
            paramsIntent.setClass(mAppCtx, PlayerReceiver::class.java)
            this.startOrPauseIntent = PendingIntent.getBroadcast(mAppCtx, 0, paramsIntent, 0)
        } else {
            this.startOrPauseIntent = pendingIntent
        }
    }

    /**
     * Same scheme as setNextPendingIntent, for the close button.
     */
    fun setClosePendingIntent(pendingIntent: PendingIntent?) {
        if (pendingIntent == null) {
            var action = KsPlayerConstant.ACTIION_CLOSE
            if (mPackgetName == KsPlayerConstant.PACKAGE_NAME) {
                action = KsPlayerConstant.ACTIION_CLOSE_MAIN
            }
            val paramsIntent = Intent(action)
            paramsIntent.setClass(mAppCtx, PlayerReceiver::class.java)
            this.closeIntent = PendingIntent.getBroadcast(mAppCtx, 0, paramsIntent, 0)
        } else {
            this.closeIntent = pendingIntent
        }

    }

    /**
     * Registers the play channel with high importance, green lights and a badge, but with
     * vibration off and a null sound so that track updates stay silent; a null context, or an OS
     * before O, does nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(mContext: Context?, channel_id: String, channel_name: String) {
        if (mContext == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(channel_id, channel_name, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.setShowBadge(true)
            notificationChannel.enableVibration(false)
            notificationChannel.setSound(null, null)

            val notificationManager = mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Resolves a resource by name and type in this app's package. It returns 0 when Resources is
     * missing, and getIdentifier also returns 0 for an unknown name, so callers get 0 rather than
     * an exception.
     */
    private fun getResourceId(name: String, className: String): Int {
        return if (res != null) {
            res!!.getIdentifier(name, className, mAppCtx!!.packageName)
        } else 0
    }

    /**
     * The RemoteViews are built and colored before the builder runs. That way the same objects can
     * go to setCustomContentView on N and later, or be assigned to contentView after build on
     * older versions.
     */
    private fun <T> createNotification(mContext: Context?, mainActivity: Class<T>): Notification? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(mContext, KsPlayerConstant.NOTIFICATION_CHANNEL_ID_PLAY, KsPlayerConstant.NOTIFICATION_CHANNEL_NAME_PLAY)
        }
        //设置大视图、小视图
        val isDarkModel = KsNotificationColorUtils.isDarkNotificationBar(mContext)
        // isDarkModel chooses the dark or light layout for both sizes; below API 16 the big view
        // is null.
        mBigRemoteView = createBigRemoteView(mContext, isDarkModel)
        mRemoteView = createSmallRemoteView(mContext, isDarkModel)
        //修改文本颜色
        chanageTextColor(mContext, mBigRemoteView, mRemoteView)

        if (checkAndroidVersion()) {
            if (mBigRemoteView != null) {
                // Puts the bundled default drawable into R.id.image of each view before any track
                // data is applied.
                mBigRemoteView!!.setImageViewResource(R.id.image, getResourceId("ks_notification_default", "drawable"))
            }
        }
        if (mRemoteView != null) {
            mRemoteView!!.setImageViewResource(R.id.image, getResourceId("ks_notification_default", "drawable"))
        }
        //通知栏的跳转点击事件
        val intent = Intent(mContext, mainActivity)
        // Marks the launch with the notification event extra; FLAG_UPDATE_CURRENT keeps a single
        // PendingIntent and refreshes its extras.
        intent.putExtra(KsPlayerConstant.NOTIFICATION_EXTRY_KEY, KsPlayerConstant.NOTIFICATION_EXTRY_EVENT)
        val activity = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Small icon choice: below API 21 it is the default drawable. From API 21 it is the
        // "kaishu" drawable, falling back to ks_notification_icon when that lookup returns 0.
        var iconResid = getResourceId("ks_notification_default", "drawable")
        if (Build.VERSION.SDK_INT >= 21) {
            iconResid = getResourceId("kaishu", "drawable")
            if (iconResid == 0) {
                iconResid = getResourceId("ks_notification_icon", "drawable")
            }
        }
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = Notification.Builder(mContext, KsPlayerConstant.NOTIFICATION_CHANNELID)
        } else {
            builder = Notification.Builder(mContext)
        }
        // Ongoing, not auto-cancelled and alert-once, so the notification stays pinned and quiet
        // across the repeated notify calls made by updateRemoteViewDetail.
        builder.setContentIntent(activity)
                .setSmallIcon(iconResid)
                .setTicker(KsPlayerConfigs.getInstance(mContext).defaultNotificationNickName)
                .setContentTitle(KsPlayerConfigs.getInstance(mContext).defaultNotificationNickName)
                .setContentText(KsPlayerConfigs.getInstance(mContext).defualtNotificationInfo)
                .setOngoing(true)
                .setDefaults(8)
                .setWhen(System.currentTimeMillis())
                .setSound(null)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pre-O ranking uses the maximum priority; from O on, the channel importance applies
            // instead.
            builder.setPriority(Notification.PRIORITY_MAX)
        }
        // Puts the notification on the play channel that createNotificationChannel registered
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(KsPlayerConstant.NOTIFICATION_CHANNEL_ID_PLAY)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N the custom views go through the builder, and the notification joins the
            // "player" group without being its summary.
            builder.setCustomBigContentView(mBigRemoteView)
                    .setCustomContentView(mRemoteView)
                    .setGroupSummary(false)
            builder.setGroup("player")
        }
        // build() exists from API 16; older versions use the builder's notification property.
        notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.build()
        } else {
            builder.notification
        }
        // Below N the builder's custom-view setters are unavailable, so the built Notification's
        // fields are set directly; bigContentView exists only from API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (notification != null) {
                notification?.contentView = mRemoteView
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (notification != null) {
                    notification?.bigContentView = mBigRemoteView
                }
            }
        }
        return notification
    }

    /**
     * Returns null for a null context or below API 16, so every later use of mBigRemoteView is
     * null-checked. A button gets its click only when its PendingIntent field is already set; when
     * the field is null, the setter builds the default instead.
     */
    private fun createBigRemoteView(context: Context?, isDarkModel: Boolean): RemoteViews? {
        if (context == null) {
            return null
        }
        if (!checkAndroidVersion()) {
            return null
        }
        val big_remoteViews: RemoteViews
        if (isDarkModel) {
            big_remoteViews = RemoteViews(context.packageName, R.layout.ks_view_notify_dark_play_big)
        } else {
            big_remoteViews = RemoteViews(context.packageName, R.layout.ks_view_notify_play_big)
        }
        if (preIntent == null) {
            setPrePendingIntent(null)
        } else {
            big_remoteViews.setOnClickPendingIntent(R.id.img_nofity_pre, preIntent)
        }
        if (nextIntent == null) {
            setNextPendingIntent(null)
        } else {
            big_remoteViews.setOnClickPendingIntent(R.id.img_notify_next, nextIntent)
        }
        if (startOrPauseIntent == null) {
            setStartOrPausePendingIntent(null)
        } else {
            big_remoteViews.setOnClickPendingIntent(R.id.img_notify_play_or_pause, startOrPauseIntent)
        }
        if (closeIntent == null) {
            setClosePendingIntent(null)
        } else {
            big_remoteViews.setOnClickPendingIntent(R.id.img_notifyClose, closeIntent)
        }
        return big_remoteViews
    }

    /**
     * Like the big view but without a previous button and without the API check; its next,
     * play/pause and close buttons use the same view ids as the big layout.
     */
    private fun createSmallRemoteView(context: Context?, isDarkModel: Boolean): RemoteViews? {
        if (context == null) {
            return null
        }
        val small_remoteViews: RemoteViews
        if (isDarkModel) {
            small_remoteViews = RemoteViews(context.packageName, R.layout.ks_view_notify_dark_play)
        } else {
            small_remoteViews = RemoteViews(context.packageName, R.layout.ks_view_notify_play)
        }
        if (nextIntent == null) {
            setNextPendingIntent(null)
        } else {
            small_remoteViews.setOnClickPendingIntent(R.id.img_notify_next, nextIntent)
        }
        if (startOrPauseIntent == null) {
            setStartOrPausePendingIntent(null)
        } else {
            small_remoteViews.setOnClickPendingIntent(R.id.img_notify_play_or_pause, startOrPauseIntent)
        }
        if (closeIntent == null) {
            setClosePendingIntent(null)
        } else {
            small_remoteViews.setOnClickPendingIntent(R.id.img_notifyClose, closeIntent)
        }
        return small_remoteViews
    }

    //设置视图文本颜色根据当前通知样式
    private fun chanageTextColor(context: Context?, mBigRemoteViews: RemoteViews?, mSmallRemoteViews: RemoteViews?) {
        // Both layouts resolve the title and description ids by the same names, so one color call
        // per text fits either size.
        if (mBigRemoteViews != null) {
            KsNotificationColorUtils.setTitleTextColor(context, mBigRemoteViews, getResourceId("txt_norify_audio_name", "id"))
            KsNotificationColorUtils.setContentTextColor(context, mBigRemoteViews, getResourceId("txt_norify_desc", "id"))
        }
        KsNotificationColorUtils.setTitleTextColor(context, mSmallRemoteViews, getResourceId("txt_norify_audio_name", "id"))
        KsNotificationColorUtils.setContentTextColor(context, mSmallRemoteViews, getResourceId("txt_norify_desc", "id"))
    }

    //修改播放暂停、下一曲状态按钮
    fun updateViewStateOrPause(notificationManager: NotificationManager?, mNotification: Notification?, mNotifyID: Int, isPause: Boolean,
                               isDark: Boolean) {
        // Returns at once when there is no Notification to update.
        if (mNotification == null) {
            return
        }
        // Fresh RemoteViews are created and attached to the caller's Notification first.
        // updateRemoteViewDetail writes through the mBigRemoteView and mRemoteView fields and then
        // reposts that same Notification.
        mBigRemoteView = createBigRemoteView(mAppCtx, isDark)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotification.bigContentView = mBigRemoteView
        }
        mRemoteView = createSmallRemoteView(mAppCtx, isDark)
        mNotification.contentView = mRemoteView

        //本地如果有缓存model，直接修改状态
        if (mRemoteViewDetailModel != null) {
            // Only the dark and pause flags change here. Title, detail, cover and button limits
            // stay as the last updateModelDetail left them, and any exception from the refresh is
            // discarded.
            mRemoteViewDetailModel!!.isDark = isDark
            mRemoteViewDetailModel!!.isPause = isPause
            try {
                updateRemoteViewDetail(mRemoteViewDetailModel, notificationManager, mNotification, mNotifyID)
            } catch (e: Exception) {
            }

        }
    }

    //修改通知详细信息
    private fun updateRemoteViewDetail(remoteViewDetailModel: RemoteViewDetailModel?, notificationManager: NotificationManager?, mNotification: Notification?, mNotifyID: Int) {
        // All three arguments are needed; any null returns without posting.
        if (mNotification == null) {
            return
        }
        if (notificationManager == null) {
            return
        }
        if (remoteViewDetailModel == null) {
            return
        }
        // An empty title or detail is replaced inside the model with the configured defaults, so
        // the fallback carries over to later refreshes.
        var nickName = remoteViewDetailModel.nickName
        if (TextUtils.isEmpty(nickName)) {
            remoteViewDetailModel.nickName = KsPlayerConfigs.getInstance(mAppCtx).defaultNotificationNickName
        }
        nickName = remoteViewDetailModel.trackDetail
        if (TextUtils.isEmpty(nickName)) {
            remoteViewDetailModel.trackDetail = KsPlayerConfigs.getInstance(mAppCtx).defualtNotificationInfo
        }
        chanageTextColor(mAppCtx, mBigRemoteView, mRemoteView)
        if (checkAndroidVersion()) {
            if (mBigRemoteView != null) {
                mBigRemoteView!!.setTextViewText(getResourceId("txt_norify_audio_name", "id"), remoteViewDetailModel.nickName)
                mBigRemoteView!!.setTextViewText(getResourceId("txt_norify_desc", "id"), remoteViewDetailModel.trackDetail)
                // A dark bar gets the light icons and a light bar the dark ones; paused shows the
                // play icon and playing shows the pause icon. Example: isDark true and isPause
                // false pick ks_notify_btn_light_pause_normal_xml.
                if (remoteViewDetailModel.isDark) {
                    if (remoteViewDetailModel.isPause) {
                        mBigRemoteView!!.setImageViewResource(getResourceId("img_notify_play_or_pause",
                                "id"), getResourceId("ks_notify_btn_light_play_normal_xml",
                                "drawable"))
                    } else {
                        mBigRemoteView!!.setImageViewResource(getResourceId("img_notify_play_or_pause",
                                "id"), getResourceId("ks_notify_btn_light_pause_normal_xml",
                                "drawable"))
                    }
                } else {
                    if (remoteViewDetailModel.isPause) {
                        mBigRemoteView!!.setImageViewResource(getResourceId("img_notify_play_or_pause",
                                "id"), getResourceId("ks_notify_btn_dark_play_normal_xml",
                                "drawable"))
                    } else {
                        mBigRemoteView!!.setImageViewResource(getResourceId("img_notify_play_or_pause",
                                "id"), getResourceId("ks_notify_btn_dark_pause_normal_xml",
                                "drawable"))
                    }
                }
            }
        }
        if (mRemoteView != null) {
            mRemoteView!!.setTextViewText(getResourceId("txt_norify_audio_name", "id"), remoteViewDetailModel.nickName)
        }
        if (mRemoteView != null) {
            mRemoteView!!.setTextViewText(getResourceId("txt_norify_desc", "id"), remoteViewDetailModel.trackDetail)
        }

        // The small layout follows the same dark and pause rule but uses the separate "2" icon
        // variants.
        if (remoteViewDetailModel.isDark) {
            if (remoteViewDetailModel.isPause) {
                if (mRemoteView != null) {
                    mRemoteView!!.setImageViewResource(getResourceId("img_notify_play_or_pause", "id"),
                            getResourceId("ks_notify_btn_light_play2_normal_xml", "drawable"))
                }
            } else {
                if (mRemoteView != null) {
                    mRemoteView!!.setImageViewResource(getResourceId("img_notify_play_or_pause", "id"),
                            getResourceId("ks_notify_btn_light_pause2_normal_xml", "drawable"))
                }
            }
        } else {
            if (remoteViewDetailModel.isPause) {
                if (mRemoteView != null) {
                    mRemoteView!!.setImageViewResource(getResourceId("img_notify_play_or_pause", "id"),
                            getResourceId("ks_notify_btn_dark_play2_normal_xml", "drawable"))
                }
            } else {
                if (mRemoteView != null) {
                    mRemoteView!!.setImageViewResource(getResourceId("img_notify_play_or_pause", "id"),
                            getResourceId("ks_notify_btn_dark_pause2_normal_xml", "drawable"))
                }
            }
        }
        // Next is updated in both views; previous only in the big view, the one layout that wires
        // a previous button.
        disableNextBtn(remoteViewDetailModel.isDisableNextBtn, remoteViewDetailModel.isDark)
        disablePreBtn(remoteViewDetailModel.isDisablePreBtn, remoteViewDetailModel.isDark)
        val bitmap = remoteViewDetailModel.trackCoverBitmap
        // A recycled bitmap cannot be parceled with the RemoteViews, so it is treated like a
        // missing cover. The default drawable is then set through setInt with setImageResource.
        if (bitmap != null && !bitmap.isRecycled) {
            if (mRemoteView != null) {
                mRemoteView!!.setImageViewBitmap(getResourceId("img_notify_icon", "id"), bitmap)
            }
            if (checkAndroidVersion()) {
                if (mBigRemoteView != null) {
                    mBigRemoteView!!.setImageViewBitmap(getResourceId("img_notify_icon", "id"), bitmap)
                }
            }
        } else {
            if (mRemoteView != null) {
                try {
                    mRemoteView!!.setInt(getResourceId("img_notify_icon", "id"), "setImageResource",
                            getResourceId("ks_notification_default", "drawable"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            if (checkAndroidVersion()) {
                if (mBigRemoteView != null) {
                    try {
                        mBigRemoteView!!.setInt(getResourceId("img_notify_icon", "id"), "setImageResource",
                                getResourceId("ks_notification_default", "drawable"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
        // Reposting under the same id replaces the visible notification; any Throwable from the
        // system call is ignored.
        try {
            notificationManager.notify(mNotifyID, mNotification)
        } catch (e: Throwable) {
        }

    }

    /**
     * Rebuilds both views, fills the shared model from the list control's current item and
     * reposts. The current item must be a Track or null, because the as Track? cast throws for any
     * other PlayableModel type. isPause is reset to false on every call; updateViewStateOrPause
     * changes it afterwards.
     */
    fun updateModelDetail(mListControl: KsPlayerListControl?, notificationManager: NotificationManager?, mNotification: Notification?, mNotifyID: Int,
                          isDarkModel: Boolean) {
        if (mNotification == null) {
            return
        }
        mBigRemoteView = createBigRemoteView(mAppCtx, isDarkModel)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotification.bigContentView = mBigRemoteView
        }
        mRemoteView = createSmallRemoteView(mAppCtx, isDarkModel)
        mNotification.contentView = mRemoteView

        val playableModel: PlayableModel?
        playableModel = mListControl?.getCurrentPlayableModel()
        val model = playableModel as Track?
        if (model == null || mRemoteView == null || notificationManager == null) {
            if (mRemoteViewDetailModel != null) {
                mRemoteViewDetailModel!!.trackDetail = KsPlayerConfigs.getInstance(mAppCtx).defualtNotificationInfo
                mRemoteViewDetailModel!!.nickName = KsPlayerConfigs.getInstance(mAppCtx).defaultNotificationNickName
                mRemoteViewDetailModel!!.isPause = false
                mRemoteViewDetailModel!!.trackCoverBitmap = null
                mRemoteViewDetailModel!!.isDisableNextBtn = true
                mRemoteViewDetailModel!!.isDisablePreBtn = true
                updateRemoteViewDetail(mRemoteViewDetailModel, notificationManager, mNotification, mNotifyID)
            }
        } else {
            val trackTitle = model.trackTitle
            val trackIntro = model.trackIntro
            val modelList = mListControl?.getPlayList()
            if (mRemoteViewDetailModel != null) {
                mRemoteViewDetailModel!!.nickName = trackTitle
                mRemoteViewDetailModel!!.trackDetail = trackIntro
                mRemoteViewDetailModel!!.isPause = false
                mRemoteViewDetailModel!!.trackCoverBitmap = null

                // Navigation limits follow the list position. Example: with size 3, index 0
                // disables only previous, index 2 disables only next, and index 1 enables both;
                // with size 1, index 0 disables both. A null or empty list leaves the earlier
                // flags unchanged.
                if (modelList != null) {
                    if (!modelList.isEmpty()) {
                        val currIndex = mListControl!!.getCurrIndex()
                        val size = modelList.size
                        if (currIndex == 0) {
                            mRemoteViewDetailModel!!.isDisablePreBtn = true
                            mRemoteViewDetailModel!!.isDisableNextBtn = size == 1
                        } else if (currIndex == size - 1) {
                            mRemoteViewDetailModel!!.isDisableNextBtn = true
                            mRemoteViewDetailModel!!.isDisablePreBtn = size < 2
                        } else {
                            mRemoteViewDetailModel!!.isDisablePreBtn = false
                            mRemoteViewDetailModel!!.isDisableNextBtn = false
                        }
                    }
                }

                // Posts the text and button state right away without a cover, since the cover was
                // cleared above.
                updateRemoteViewDetail(mRemoteViewDetailModel, notificationManager, mNotification, mNotifyID)
                //加载图片
                var icodp = dp2px(mAppCtx, 64f)
                if (checkAndroidVersion()) {
                    icodp = dp2px(mAppCtx, 110f)
                }
                // The loader receives the Track and a square target size and reports through the
                // callback below.
                BitmapFileLoader.getBitmapByUrl(mAppCtx, model, icodp, icodp,
                        object : BitmapFileLoader.IBitmapDownOkCallBack {
                            // Runs after the load finishes and reuses the same Notification and
                            // manager passed in; the bitmap is dropped if another track has
                            // become current in the meantime.
                            override fun onSuccess(bitmap: Bitmap?) {
                                if (mListControl?.getCurrentPlayableModel() !== playableModel) {
                                    return
                                }
                                if (mRemoteViewDetailModel != null) {
                                    mRemoteViewDetailModel!!.trackCoverBitmap = bitmap
                                }
                                updateRemoteViewDetail(mRemoteViewDetailModel, notificationManager, mNotification, mNotifyID)
                            }
                        })

                // Posts once more right after the load has been started, using the model as it
                // stands at that point.
                updateRemoteViewDetail(mRemoteViewDetailModel, notificationManager, mNotification, mNotifyID)
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation; 64 dp at density 2.75 gives
     * 176.5, which becomes 176. A null context or missing metrics uses density 0 and so yields 0
     * px.
     */
    private fun dp2px(context: Context?, dipValue: Float): Int {
        val scale = if (context != null) {
            context.resources?.displayMetrics?.density ?: 0f
        } else {
            0f
        }
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * The disabled state uses the plain drawable and the enabled state the _xml variant, with the
     * same dark and light inversion as the play button. Only the big view is touched, and nothing
     * happens below API 16 or without a big view.
     */
    private fun disablePreBtn(disablePreBtn: Boolean, isDarkModel: Boolean) {
        var iconId: Int
        if (checkAndroidVersion()) {
            if (mBigRemoteView == null) {
                return
            }
            iconId = if (disablePreBtn) {
                if (isDarkModel) {
                    getResourceId("ks_notify_btn_light_prev_normal",
                            "drawable")
                } else {
                    getResourceId("ks_notify_btn_dark_prev_normal",
                            "drawable")
                }
            } else {
                if (isDarkModel) {
                    getResourceId("ks_notify_btn_light_prev_normal_xml",
                            "drawable")
                } else {
                    getResourceId("ks_notify_btn_dark_prev_normal_xml",
                            "drawable")
                }
            }
            try {
                mBigRemoteView!!.setImageViewResource(getResourceId("img_nofity_pre", "id"), iconId)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Applies the same drawable choice to the next button of the small view, then of the big view;
     * a missing big view returns after the small one has been updated.
     */
    private fun disableNextBtn(disableNextBtn: Boolean, isDarkModel: Boolean) {
        var iconId: Int
        if (checkAndroidVersion()) {
            if (mRemoteView != null) {
                iconId = if (disableNextBtn) {
                    if (isDarkModel) {
                        getResourceId("ks_notify_btn_light_next_normal",
                                "drawable")
                    } else {
                        getResourceId("ks_notify_btn_dark_next_normal",
                                "drawable")
                    }
                } else {
                    if (isDarkModel) {
                        getResourceId("ks_notify_btn_light_next_normal_xml",
                                "drawable")
                    } else {
                        getResourceId("ks_notify_btn_dark_next_normal_xml",
                                "drawable")
                    }
                }
                try {
                    mRemoteView!!.setImageViewResource(getResourceId("img_notify_next", "id"), iconId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        if (checkAndroidVersion()) {
            if (mBigRemoteView == null) {
                return
            }
            iconId = if (disableNextBtn) {
                if (isDarkModel) {
                    getResourceId("ks_notify_btn_light_next_normal",
                            "drawable")
                } else {
                    getResourceId("ks_notify_btn_dark_next_normal",
                            "drawable")
                }
            } else {
                if (isDarkModel) {
                    getResourceId("ks_notify_btn_light_next_normal_xml",
                            "drawable")
                } else {
                    getResourceId("ks_notify_btn_dark_next_normal_xml",
                            "drawable")
                }
            }
            mBigRemoteView!!.setImageViewResource(getResourceId("img_notify_next", "id"), iconId)
        }
    }

    /**
     * Gates all big-view work on API 16, the level where bigContentView and Builder.build start;
     * version is the SDK level captured at construction.
     */
    private fun checkAndroidVersion(): Boolean {
        return if (version >= 16) {
            true
        } else false
    }


    /**
     * Mutable state replayed on every refresh. init creates a single instance, and each update
     * method edits it in place instead of replacing it.
     */
    class RemoteViewDetailModel {
        var nickName: String? = ""
        var trackDetail: String? = ""
        var trackCoverBitmap: Bitmap? = null
        var isDark: Boolean = false
        var isPause: Boolean = false
        var isDisablePreBtn: Boolean = false
        var isDisableNextBtn: Boolean = false
    }

    /**
     * Runs after the property initializers above, so it assigns the val version and overrides
     * mPackgetName.
     */
    init {
        this.version = Build.VERSION.SDK_INT
        this.mPackgetName = ""
        mAppCtx = if (context == null) null else context.applicationContext
        mPackgetName = if (context == null) "" else context.packageName ?: ""
        res = if (context == null) null else context.resources
        mRemoteViewDetailModel = RemoteViewDetailModel()
    }

    companion object {

        /**
         * Volatile, so the null test outside the lock in getInstance sees a fully constructed
         * instance.
         */
        @Volatile
        private var singletonLazy: KsNotificationCreater? = null

        /**
         * Only the first call's context is used; later calls return the existing instance and
         * ignore their argument.
         */
        @JvmStatic
        fun getInstance(context: Context?): KsNotificationCreater {
            if (singletonLazy == null) {
                synchronized(KsNotificationCreater::class.java) {
                    if (singletonLazy == null) {
                        singletonLazy = KsNotificationCreater(context)
                    }
                }
            }
            return singletonLazy!!
        }

        /**
         * Clears the cached views and drops the instance, so the next getInstance builds a new one
         * with a fresh model and intents.
         */
        @JvmStatic
        fun release() {
            if (singletonLazy != null) {
                singletonLazy!!.mRemoteView = null
                singletonLazy!!.mBigRemoteView = null
                singletonLazy = null
            }
        }
    }

}
