/*
 * Runs the audio player as an Android service that owns the player control, the play list, audio
 * focus, media controls and the notification, and exposes them to clients through the KsPlayerImpl
 * binder stub, which forwards every call to the static service instance. A play request goes from
 * play to playTrackPrivate and playTrack, which asks the registered data dispatcher for a url;
 * setHlsUrl, also exposed on the stub, takes a track with such a map and hands the chosen url to
 * the player control. Player events come back through mPlayerStatusListener, which reports them to
 * the analysis dispatcher, fans them out to every registered event listener and refreshes the
 * notification, widget and media controls. The pause deadline, the manual-stop flag and the last
 * played model are shared state that these paths read and reset. initPlayerService must run before
 * other calls, and onCreate, onStartCommand and onBind each run it.
 */
package com.ks.component.audioplayer.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.text.TextUtils

import com.ks.component.audioplayer.appwidget.WidgetProvider
import com.ks.component.audioplayer.constants.KsPlayerConstant
import com.ks.component.audioplayer.control.KsPlayerAudioFocusControl
import com.ks.component.audioplayer.control.KsPlayerControl
import com.ks.component.audioplayer.control.KsPlayerListControl
import com.ks.component.audioplayer.control.MediaControlManager
import com.ks.component.audioplayer.control.mode.PlayMode
import com.ks.component.audioplayer.data.exception.KsPlayerException
import com.ks.component.audioplayer.data.protocol.PlayableModel
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.notification.KsNotificationCreater
import com.ks.component.audioplayer.notification.util.KsNotificationColorUtils
import com.ks.component.audioplayer.player.client.KsPlayerManager
import com.ks.component.audioplayer.player.dispatcher.IKsCommonBizDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsCommonDataDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerCartonDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDataAnalysisDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerSeekDispatcher
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerStatusListener
import com.ks.component.audioplayer.player.dispatcher.callback.MyRemoteCallbackList
import com.ks.component.audioplayer.player.stub.KsPlayer
import com.ks.component.audioplayer.utils.BaseUtils
import com.ks.component.audioplayer.utils.KsPlayerConfigs

/**
 * 门面 service
 */

class KsPlayerService : Service() {

    /**
     * Static state shared by every instance and by KsPlayerImpl: the event id, the event start
     * time and the elapsed time feed the analysis dispatcher, and mService is the instance the
     * stub forwards to. Because these values are static they outlive a destroyed service in the
     * same process; onDestroy clears only mService.
     */
    companion object {

        //播放事件id，从0自增
        var mCurPlayerEventId: Int = 0

        //播放事件开始时间
        var mCurPlayerEventTime: Long = 0

        //从开始事件到播放的真实可播放时间
        var mPlayRealTime: Long = 0

        /**
         * Set by initPlayerService and cleared by onDestroy only while it still points at the
         * instance being destroyed, so a newer instance that has already registered itself is not
         * wiped.
         */
        private var mService: KsPlayerService? = null


        /**
         * The JvmName keeps the property getter from compiling to getPlayerSrvice, which would
         * clash on the JVM with the function of that name below; Java callers then see
         * playerSrvice() and getPlayerSrvice() returning the same instance.
         */
        @get:JvmName("playerSrvice")
        val playerSrvice: KsPlayerService?
            get() {
                return mService
            }

        fun getPlayerSrvice() = playerSrvice

        /**
         * Builds an explicit intent for this service class, for callers that start or bind it.
         */
        fun getIntent(ctx: Context?): Intent {
            return Intent(ctx, KsPlayerService::class.java)
        }
    }

    private var mPlayerConfig: KsPlayerConfigs? = null
    private var mAppCtx: Context? = null

    /**
     * Preferences named play_history_record, keyed by the decimal track id, that hold the saved
     * positions read by getSoundHistoryPos and written by saveSoundHistoryPos.
     */
    private var mPlayHistory: SharedPreferences? = null

    /**
     * Set to true only by resetPlayList; while it is true, play skips the same-model shortcut and
     * always performs a full switch, pausing the player first.
     */
    private var resetListed = false

    /**
     * The widget provider is driven by calling its onReceive directly, so updates reach this
     * in-process instance without a system broadcast.
     */
    private var provider: WidgetProvider? = null

    /**
     * Set by checkIsPauseTime when the deadline passes while the player is not in state 3; the
     * next onPlayStart consumes it and pauses instead of announcing the start. onSoundSwitch
     * clears it, so a deferred pause does not carry over to the next track.
     */
    private var mWillPause: Boolean = false

    //暂停时间,小于当前时间则播放结束后暂停播放
    private var mPauseTimeInMills = 0L

    /**
     * Created lazily on the main looper by getTimeHander, so the deadline runnable always runs on
     * the main thread.
     */
    private var mTimeHandler: Handler? = null
    /**
     * Created once and reused, so removeCallbacks in removeCheckIsPauseTime can match the same
     * instance that was posted.
     */
    private var mCheckIsPauseTimeRunnable: Runnable? = null

    //是否被其他APP强占了焦点
    private var isLossAudioFocus: Boolean = false

    //人为停止播放，为 true 时播放完成后不再自动播放下一首
    private var isManualStop: Boolean = false

    /**
     * Duration captured in onSoundPrepared; it becomes 0 when there is no player control.
     */
    private var mLastDuration: Long = 0

    /**************通知栏相关的属性 */
    private var mNotificationManager: NotificationManager? = null
    /**
     * Foreground notification and its id, set by setNotification. Every notification refresh in
     * this class passes these two fields to the notification helper.
     */
    private var mNotification: Notification? = null
    private var mNotificationId = 0
    /**
     * Backup notification and id stored by setNotificationForNoCrash; in this class only the id is
     * used, to cancel that notification.
     */
    private var mNotificationNoCrash: Notification? = null
    private var mNotificationIdNoCrash = 0

    /**
     * ---------------------------广播相关的属性-----------------------------
     */
    private var mPlayerDispatcher: RemoteCallbackList<IKsPlayerEventDispatcher>? =
        MyRemoteCallbackList()


    /**
     * 内部播放控制
     */
    private var mPlayerControl: KsPlayerControl? = null

    /**
     * 音频列表
     */
    private var mListControl: KsPlayerListControl? = null

    /**
     * 音频焦点切换
     */
    private var mPlayerAudioFocusControl: KsPlayerAudioFocusControl? = null

    //业务层实例方法
    private var mIKsCommonDataDispatcher: IKsCommonDataDispatcher? = null
    /**
     * Business callback that closeApp tells the app is closing.
     */
    private var mIKsCommonBusinessDispatcher: IKsCommonBizDispatcher? = null
    /**
     * Analysis callback that receives each playback event together with the current event id, the
     * time elapsed since mCurPlayerEventTime and the playback position.
     */
    private var mIKsPlayerEventDataAnalysisDispatcher: IKsPlayerEventDataAnalysisDispatcher? = null
    /**
     * The binder that onBind returns; it holds no reference to this instance and reaches it only
     * through the static playerSrvice.
     */
    private var mPlayerImpl: KsPlayerImpl? = null

    /**
     * Receives player events from KsPlayerControl, which registers it in initPlayerService, and
     * relays them. Every relay to listeners follows one pattern: take the class lock,
     * beginBroadcast, notify each item, then finishBroadcast. RemoteCallbackList rejects a second
     * beginBroadcast before finishBroadcast, so the lock keeps events raised on different threads
     * from overlapping, and each listener's exception is caught so one failing listener neither
     * stops the rest nor skips finishBroadcast.
     */
    private val mPlayerStatusListener = object : IKsPlayerStatusListener {
        override fun onSoundPrepared() {
            mLastDuration = mPlayerControl?.getDuration() ?: 0
            synchronized(KsPlayerService::class.java) {
                // With a null callback list the size is 0, the loop is skipped and the
                // finishBroadcast call below is skipped by the safe call.
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher =
                        mPlayerDispatcher?.getBroadcastItem(i) as IKsPlayerEventDispatcher
                    try {
                        item.onSoundPrepared()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }
        }

        //记录播放开始的事件时间
        override fun onPlayStart() {
            // A start resets the time base: the pause, complete, error, switch and carton reports
            // all measure their elapsed time from this moment.
            mCurPlayerEventTime = System.currentTimeMillis()
            mIKsPlayerEventDataAnalysisDispatcher?.onPlayStart(mCurPlayerEventId)

            // The pause deadline passed while the player was not in state 3, so this start becomes
            // a pause; listeners, notification, widget and media controls are not told of the
            // start.
            if (mWillPause) {
                mWillPause = false
                pausePlay()
                return
            }
            // Playback is running, so the 500 ms deadline polling begun at buffering stops; from
            // here progress ticks check the deadline instead.
            removeCheckIsPauseTime()

            synchronized(KsPlayerService::class.java) {
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher =
                        mPlayerDispatcher?.getBroadcastItem(i) as IKsPlayerEventDispatcher
                    try {
                        item.onPlayStart()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }

            // The notification is redrawn with false as the pause flag, where pause, completion
            // and error pass true, using the colour scheme of the current notification bar.
            val darkNotificationBar: Boolean =
                KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
            KsNotificationCreater.getInstance(mAppCtx)
                .updateViewStateOrPause(
                    mNotificationManager, mNotification, mNotificationId,
                    false, darkNotificationBar
                )
            sendPlayerStartBroadCast()

            mMediaControlManager?.startPlay()
        }

        //持续用时
        override fun onPlayPause() {
            // Elapsed time since the last start; for example, a start at 10 000 ms and a pause at
            // 25 000 ms gives 15 000 ms, reported with the current event id and position.
            mPlayRealTime =
                System.currentTimeMillis() - mCurPlayerEventTime
            mIKsPlayerEventDataAnalysisDispatcher?.onPlayPause(
                mCurPlayerEventId,
                mPlayRealTime,
                playCurrPosition
            )

            synchronized(KsPlayerService::class.java) {
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher =
                        mPlayerDispatcher?.getBroadcastItem(i) as IKsPlayerEventDispatcher
                    try {
                        item.onPlayPause()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }
            val darkNotificationBar: Boolean =
                KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
            KsNotificationCreater.getInstance(mAppCtx)
                .updateViewStateOrPause(
                    mNotificationManager, mNotification, mNotificationId, true,
                    darkNotificationBar
                )
            sendPlayerPauseBroadCast()
            mMediaControlManager?.pausePlay()
        }

        // A stop only notifies listeners and the media controls; the notification and widget keep
        // their last state.
        override fun onPlayStop() {
            synchronized(KsPlayerService::class.java) {
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher =
                        mPlayerDispatcher?.getBroadcastItem(i) as IKsPlayerEventDispatcher
                    try {
                        item.onPlayStop()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }
            mMediaControlManager?.stopPlay()
        }

        //播放完成
        override fun onSoundPlayComplete() {
            mPlayRealTime =
                System.currentTimeMillis() - mCurPlayerEventTime
            mIKsPlayerEventDataAnalysisDispatcher?.onSoundPlayComplete(
                mCurPlayerEventId,
                mPlayRealTime,
                playCurrPosition
            )

            synchronized(KsPlayerService::class.java) {
                // isOver becomes the autoPlay argument for the next track: true lets it start,
                // false only prepares it.
                var isOver = true

                // Any positive deadline, reached or not, ends auto-advance here: it is cleared and
                // the next track is only prepared. For example, a deadline set an hour ahead
                // during this track still leaves the next track paused.
                if (mPauseTimeInMills > 0) {
                    //设置了暂停时间,且没有到设置的暂停时间
                    mPauseTimeInMills = 0
                    isOver = false
                }

                // Taken before the listeners run, so the index reflects the list as it stood when
                // the track completed.
                val nextIndex: Int = mListControl?.getNextIndex(false) ?: -1
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher =
                        mPlayerDispatcher?.getBroadcastItem(i) as IKsPlayerEventDispatcher
                    try {
                        item.onSoundPlayComplete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()

                val darkNotificationBar: Boolean =
                    KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
                KsNotificationCreater.getInstance(mAppCtx)
                    .updateViewStateOrPause(
                        mNotificationManager, mNotification, mNotificationId, true,
                        darkNotificationBar
                    )
                sendPlayCompleteBroadCast()

                // Advancing needs a last model and no manual stop; stopPlay sets isManualStop, and
                // the next play or startPlay clears it. playMethod 1 keeps play from reporting
                // this switch to analysis.
                if (null != mLastModel && !isManualStop) {
                    if (nextIndex >= 0) {
                        play(nextIndex, 0, isOver, 1)
                    } else {
                        // With no next index, a single-track mode is switched to list mode, and
                        // listeners get a switch from the last model to null, which also starts a
                        // new event id.
                        val mode = mListControl?.getPlayMode()
                        if (PlayMode.PLAY_MODEL_SINGLE == mode) {
                            //兼容之前的下一首
                            mListControl?.setPlayMode(PlayMode.PLAY_MODEL_LIST)
                        }
                        onSoundSwitch(mLastModel as Track?, null)
                    }
                }
            }

        }

        override fun onSoundSwitch(
            lastModelNew: Track?,
            playableModel: Track?
        ) {
            // Each switch starts a new event id, so later analysis reports belong to the new
            // track; clearing mWillPause drops any deferred deadline pause.
            mCurPlayerEventId++
            mWillPause = false
            synchronized(KsPlayerService::class.java) {
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher? =
                        mPlayerDispatcher?.getBroadcastItem(i)
                    try {
                        item?.onSoundSwitch(lastModelNew, playableModel)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }

            // The notification detail is rebuilt from mListControl; when called from play, the
            // list's current index has already moved to the new track.
            val darkNotificationBar: Boolean =
                KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
            //切换时确定是哪首歌曲
            KsNotificationCreater.getInstance(mAppCtx)
                .updateModelDetail(
                    mListControl, mNotificationManager, mNotification, mNotificationId,
                    darkNotificationBar
                )
        }

        override fun onBufferingStart() {
            // Starts polling the pause deadline every 500 ms while buffering; it does nothing when
            // no deadline is set, and onPlayStart stops it.
            startCheckIsPauseTime()
            synchronized(KsPlayerService::class.java) {
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher? =
                        mPlayerDispatcher?.getBroadcastItem(i)
                    try {
                        item?.onBufferingStart()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }
        }

        override fun onBufferingStop() {
            synchronized(KsPlayerService::class.java) {
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher? =
                        mPlayerDispatcher?.getBroadcastItem(i)
                    try {
                        item?.onBufferingStop()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }
        }

        override fun onBufferProgress(progress: Int) {
            synchronized(KsPlayerService::class.java) {
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher? =
                        mPlayerDispatcher?.getBroadcastItem(i)
                    try {
                        item?.onBufferProgress(progress)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }
        }

        override fun onPlayProgress(currPos: Long, duration: Long) {
            synchronized(KsPlayerService::class.java) {
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher? =
                        mPlayerDispatcher?.getBroadcastItem(i)
                    try {
                        item?.onPlayProgress(currPos, duration)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }
            // Each progress tick also checks the pause deadline, after listeners have received the
            // position.
            checkIsPauseTime()
        }

        // The error path reports to analysis, shows the paused notification, tells listeners, and
        // then stops the media controls and resets the media player. It returns false to the
        // player control.
        override fun onError(exception: KsPlayerException?): Boolean {
            mPlayRealTime =
                System.currentTimeMillis() - mCurPlayerEventTime
            mIKsPlayerEventDataAnalysisDispatcher?.onError(
                mCurPlayerEventId,
                mPlayRealTime,
                playCurrPosition
            )

            synchronized(KsPlayerService::class.java) {
                val darkNotificationBar: Boolean =
                    KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
                KsNotificationCreater.getInstance(mAppCtx)
                    .updateViewStateOrPause(
                        mNotificationManager, mNotification, mNotificationId, true,
                        darkNotificationBar
                    )
                val size: Int = mPlayerDispatcher?.beginBroadcast() ?: 0
                for (i in 0 until size) {
                    val item: IKsPlayerEventDispatcher? =
                        mPlayerDispatcher?.getBroadcastItem(i)
                    try {
                        item?.onError(exception)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPlayerDispatcher?.finishBroadcast()
            }
            mMediaControlManager?.stopPlay()
            mPlayerControl?.resetMediaPlayer()
            return false
        }
    }

    /**
     * 播放进度
     */
    fun notifProgress(currPos: Long, duration: Long) {
        // Feeds a progress tick through the listener, so outside callers get the same fan-out and
        // pause-deadline check as player events.
        mPlayerStatusListener.onPlayProgress(currPos, duration)
    }

    /**
     * Reports leaving a track to analysis. Nothing is reported when there is no previous track,
     * for example on the first play or after resetPlayer has cleared mLastModel.
     */
    fun onDataAnanlysisSwitchTrack(lastModelNew: Track?, playableModel: Track?) {
        if (lastModelNew == null) {
            return
        }
        mPlayRealTime =
            System.currentTimeMillis() - mCurPlayerEventTime
        mIKsPlayerEventDataAnalysisDispatcher?.onSoundSwitch(
            mCurPlayerEventId,
            mPlayRealTime,
            playCurrPosition,
            lastModelNew,
            playableModel
        )
    }

    /**
     * Carton begin and end use the same event id, the same elapsed time measured from the last
     * start or setPlayerEventTime, and the same position as other analysis events.
     */
    fun onCartonBegin() {
        mPlayRealTime =
            System.currentTimeMillis() - mCurPlayerEventTime
        mIKsPlayerEventDataAnalysisDispatcher?.onCartonBegin(
            mCurPlayerEventId,
            mPlayRealTime,
            playCurrPosition
        )
    }

    fun onCartonEnd() {
        mPlayRealTime =
            System.currentTimeMillis() - mCurPlayerEventTime
        mIKsPlayerEventDataAnalysisDispatcher?.onCartonEnd(
            mCurPlayerEventId,
            mPlayRealTime,
            playCurrPosition
        )
    }

    /**
     * Polls the pause deadline every 500 ms on the main looper. The runnable posts itself again
     * after each check, so it keeps running until removeCheckIsPauseTime removes it, which happens
     * on start and on destroy.
     */
    private fun startCheckIsPauseTime() {
        if (mPauseTimeInMills <= 0) {
            return
        }

        if (mCheckIsPauseTimeRunnable == null) {
            mCheckIsPauseTimeRunnable = object : Runnable {
                override fun run() {
                    checkIsPauseTime()
                    val handler = getTimeHander()
                    handler?.postDelayed(mCheckIsPauseTimeRunnable, 500)
                }
            }
        }
        val handler = getTimeHander()
        handler?.postDelayed(mCheckIsPauseTimeRunnable, 500)
    }

    /**
     * Removes pending posts of the runnable; if it was never created there is nothing to remove.
     */
    private fun removeCheckIsPauseTime() {
        if (null == getTimeHander() || null == mCheckIsPauseTimeRunnable) {
            return
        }
        getTimeHander()?.removeCallbacks(mCheckIsPauseTimeRunnable)
    }

    private fun getTimeHander(): Handler? {
        if (mTimeHandler == null) {
            mTimeHandler = Handler(Looper.getMainLooper())
        }
        return mTimeHandler
    }

    /**
     * The deadline is an absolute time in epoch milliseconds. For example, set to now plus 60 000,
     * diff stays positive for a minute; once diff is 0 or less the deadline is cleared so it fires
     * only once, and playback pauses at once if the player reports state 3, otherwise mWillPause
     * defers the pause to the next onPlayStart.
     */
    private fun checkIsPauseTime() {
        val diff: Long =
            mPauseTimeInMills - System.currentTimeMillis()
        if (mPauseTimeInMills > 0 && diff <= 0) {
            mPauseTimeInMills = 0
            try {
                if (getPlayerImpl() != null
                    && 3 == getPlayerImpl()?.getPlayerStatus()
                ) {
                    pausePlay()
                } else {
                    mWillPause = true
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        initPlayerService()
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed and call
     * onStartCommand again, possibly with a null intent; the intent is not read here.
     */
    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int {
        initPlayerService()
        return START_STICKY
    }

    /**
     * Set-up called from onCreate, onStartCommand and onBind. Each helper is created only while
     * its field is still null, so repeated calls keep existing state; only mService and
     * mNotificationManager are assigned on every call.
     */
    private fun initPlayerService() {
        if (mAppCtx == null) {
            mAppCtx = applicationContext
        }
        mService = this
        mNotificationManager = application.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager?
        if (mPlayerControl == null) {
            // Player events reach mPlayerStatusListener only through this registration, so it is
            // made as soon as the control exists.
            mPlayerControl = KsPlayerControl(mAppCtx)
            mPlayerControl?.setPlayerStatusListener(mPlayerStatusListener)
        }
        if (provider == null) {
            provider = WidgetProvider()
        }
        if (mPlayerConfig == null) {
            mPlayerConfig = KsPlayerConfigs.getInstance(mAppCtx)
        }
        if (mPlayerImpl == null) {
            mPlayerImpl = KsPlayerImpl()
        }
        if (mPlayHistory == null) {
            mPlayHistory = getSharedPreferences("play_history_record", MODE_PRIVATE)
        }

        if (mListControl == null) {
            mListControl = KsPlayerListControl()
        }

        if (mPlayerAudioFocusControl == null) {
            mPlayerAudioFocusControl = KsPlayerAudioFocusControl(mAppCtx)
        }
        // A failure here is swallowed. If the constructor throws, the field stays null and the
        // next initPlayerService call tries again; every use of the manager in this class is
        // null-safe.
        if (mMediaControlManager == null) {
            try {
                mMediaControlManager = MediaControlManager(this)
                mMediaControlManager?.initMediaControl()
            } catch (e: Exception) {
                return
            }
        }
    }

    private var mMediaControlManager: MediaControlManager? = null

    /**
     * Every bind gets the same KsPlayerImpl; set-up runs first so the stub has a service to
     * forward to.
     */
    override fun onBind(intent: Intent?): KsPlayerImpl? {
        initPlayerService()
        return mPlayerImpl
    }

    /**
     * Returning true asks the system to call onRebind when clients bind again after all of them
     * have unbound.
     */
    override fun onUnbind(intent: Intent): Boolean {
        return true
    }

    /**
     * Tear-down order: remove the foreground state and the notification, release the notification
     * helper, stop deadline polling, release the player and media controls, then kill the callback
     * list so it delivers nothing more.
     */
    override fun onDestroy() {
        closeNotification()
        stopForeground(true)

        KsNotificationCreater.release()
        removeCheckIsPauseTime()
        mPlayerControl?.release()
        mMediaControlManager?.release()
        mPlayerDispatcher?.kill()
        if (mService === this) {
            mService = null
        }
        super.onDestroy()
    }

    /**
     * Drives the widget by calling its onReceive in-process with the start action; nothing is sent
     * when the provider or the context is missing.
     */
    private fun sendPlayerStartBroadCast() {
        if (null != provider && mAppCtx != null) {
            val actionIntent: Intent = Intent(KsPlayerConstant.ACTION_PLAY_START)
            provider?.onReceive(mAppCtx, actionIntent)
        }
    }

    private fun sendPlayerPauseBroadCast() {
        if (null != provider && mAppCtx != null) {
            val actionIntent: Intent = Intent(KsPlayerConstant.ACTION_PLAY_PAUSE)
            provider?.onReceive(mAppCtx, actionIntent)
        }
    }

    /**
     * Sends the completion action to the widget in the same way as the start and pause helpers.
     */
    private fun sendPlayCompleteBroadCast() {
        val actionIntent: Intent = Intent(KsPlayerConstant.ACTION_COMPLETE)
        provider?.onReceive(mAppCtx, actionIntent)
    }

    fun getPlayerImpl(): KsPlayerImpl? {
        return this.mPlayerImpl
    }

    fun getPlayControl(): KsPlayerControl? {
        return mPlayerControl
    }

    fun getPlayListControl(): KsPlayerListControl? {
        return mListControl
    }

    /**
     * 设置业务层通知栏
     *
     * @param notificationId
     * @param notification
     */
    fun setNotification(notificationId: Int, notification: Notification?) {
        // Moves the service to the foreground with the caller's notification, stores it, and
        // redraws it with the current track in the playing state. Any exception is swallowed;
        // because the fields are assigned after startForeground, a failure there leaves the old
        // notification fields in place.
        try {
            if (notification != null && mService != null) {
                mService?.startForeground(notificationId, notification)
                mNotificationId = notificationId
                mNotification = notification

                // The redraw needs a context, a list control and a notification manager; without
                // them the notification is shown as given.
                if (null != mAppCtx && null != mListControl && null != mNotificationManager) {
                    val darkNotificationBar: Boolean =
                        KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
                    KsNotificationCreater.getInstance(mAppCtx)
                        .updateModelDetail(
                            mListControl, mNotificationManager, notification,
                            notificationId, darkNotificationBar
                        )

                    KsNotificationCreater.getInstance(mAppCtx)
                        .updateViewStateOrPause(
                            mNotificationManager, mNotification, mNotificationId, false,
                            darkNotificationBar
                        )
                }
            }
        } catch (e: Exception) {
        }
        if (null == mNotificationManager) {
            return
        }
        if (mNotificationId != 0 && null != mNotificationManager) {
            mNotificationManager?.cancel(mNotificationId)
        }
        // A backup id of 0 means no backup is stored, so there is nothing to cancel.
        if (0 != mNotificationIdNoCrash) {
            try {
                mNotificationManager?.cancel(mNotificationIdNoCrash)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 设置备用通知栏，并取消其显示
     */
    fun setNotificationForNoCrash(notificationid: Int, notification: Notification?) {
        // A null notification keeps the stored backup; the stored id is cancelled afterwards
        // whether or not it changed.
        if (notification != null) {
            mNotificationNoCrash = notification
            mNotificationIdNoCrash = notificationid
        }

        if (null != mNotificationManager) {
            mNotificationManager?.cancel(mNotificationIdNoCrash)
        }
        // 传入空通知时清除备用通知
        if (notificationid != 0 && notification == null) {
            if (null != mNotificationManager) {
                mNotificationManager?.cancel(notificationid)
            }
            mNotificationNoCrash = null
            mNotificationIdNoCrash = 0
        }

    }

    /**
     * 取消前台service 并取消通知
     */
    fun closeNotification() {
        // Cancels the id saved by setNotification after leaving the foreground; before
        // setNotification has run, that id is still 0.
        stopForeground(true)
        if (null != mNotificationManager) {
            mNotificationManager?.cancel(mNotificationId)
        }
    }

    /**
     * 退出app时：通知业务层，解绑并退出service
     */
    fun closeApp() {
        // The business layer is told first, while the service is still running; unBind and
        // stopSelf follow, and exceptions from either are ignored.
        mIKsCommonBusinessDispatcher?.closeApp()
        try {
            KsPlayerManager.unBind()
            stopSelf()
        } catch (e: Exception) {
        }
        // Outside the main process stopSelf is called a second time, and any exception is printed.
        if (null != mService && !BaseUtils.isMainProcess(this)) {
            try {
                stopSelf()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun registePlayerSeekListener(l: IKsPlayerSeekDispatcher?) {
        mPlayerControl?.setIPlaySeekListener(l)
    }

    //注册通用的业务回调
    private fun registePlayerCommonDataListener(l: IKsCommonDataDispatcher?) {
        // The same dispatcher is kept here for playTrack's url request and also handed to the list
        // control.
        mIKsCommonDataDispatcher = l
        //绑定通用的数据设置回调
        mListControl?.registePlayerCommonDataListener(l)
    }

    private fun registePlayerCartonListener(l: IKsPlayerCartonDispatcher?) {
        mPlayerControl?.setPlayerCartonListener(l)
    }

    /**
     * 注册通用的业务回调
     */
    fun registePlayerCommonBizListener(l: IKsCommonBizDispatcher?) {
        mIKsCommonBusinessDispatcher = l
    }

    fun unregistePlayerListener(l: IKsPlayerEventDispatcher?) {
        if (l == null) {
            return
        }
        mPlayerDispatcher?.unregister(l)
    }

    /**
     * Null listeners are ignored. The cookie records the pid and uid of the binder caller; a call
     * made in the same process outside a binder transaction records this process's own ids.
     */
    fun registePlayerListener(l: IKsPlayerEventDispatcher?) {
        if (l == null) {
            return
        }
        // 传递调用方 pid/uid，作为 ProcessCookie 与 callback 一起注册。
        mPlayerDispatcher?.register(
            l, MyRemoteCallbackList.ProcessCookie(
                Binder.getCallingPid(), Binder.getCallingUid()
            )
        )
    }

    /**
     * 通过position获取歌曲,并播放
     *
     * @param index
     * @return
     */
    fun play(index: Int): Boolean {
        return this.play(index, 0L)
    }

    /**
     * Public entry with autoPlay true and playMethod 0. Completion passes playMethod 1 and
     * playNext and playPre pass 2; only 1 suppresses the analysis switch report.
     */
    fun play(index: Int, startTime: Long): Boolean {
        return this.play(index, startTime, true)
    }

    private fun play(index: Int, startTime: Long, autoPlay: Boolean): Boolean {
        return this.play(index, startTime, autoPlay, 0)
    }

    private fun play(
        index: Int,
        startTime: Long,
        autoPlay: Boolean,
        playMethod: Int
    ): Boolean {
        // Any new play request cancels an earlier stopPlay, so the next completion may
        // auto-advance again.
        isManualStop = false
        val listSize: Int = (mListControl?.getCurrListSize() ?: 0)
        // An out-of-range index clears mLastModel, so the next play of any index is treated as a
        // switch. For example, with 5 tracks index 5 fails because 5 <= 5, and index 4 passes.
        if (index < 0 || listSize <= index) {
            mLastModel = null
            return false
        }
        try {
            // The list's current index moves before the model is read, so it changes even when the
            // model turns out to be null.
            mListControl?.setCurrIndex(index)
            val model: Track? = mListControl?.getPlayableModel(index) as Track?
            if (model == null) {
                mLastModel = null
                return false
            }
            val changeIndex = mListControl?.getPlayList()?.indexOf(mLastModel) ?: -1
            var sourceIsChange = true
            // Sameness is decided by equals, so an equal track object from a refreshed list counts
            // as the same source.
            if (mLastModel != null && model == mLastModel) {
                sourceIsChange = false
            }
            //与上一次是同一首且列表未重置
            if (mLastModel != null && model == mLastModel && !resetListed) {

                // For the same track, listeners still get a switch event and a new event id, but
                // the player is not paused first; with autoPlay false nothing else happens and
                // false is returned.
                if (mLastModel != null) {
                    if (playMethod != 1
                        && isPlaying) {
                        onDataAnanlysisSwitchTrack(mLastModel as Track?, model)
                    }
                    mPlayerStatusListener.onSoundSwitch(
                        mLastModel as Track?, model
                    )
                }
                mLastModel = model
                //如果当前播放状态为自动播放 则继续播放下面逻辑
                return if (autoPlay) playTrackPrivate(
                    mLastModel, startTime,
                    autoPlay, playMethod, sourceIsChange
                ) else false

            }

            // Leaving a playing track is reported to analysis (except after completion) before the
            // switch raises the event id, so the report carries the old track's id.
            if (playMethod != 1
                && isPlaying) {
                onDataAnanlysisSwitchTrack(mLastModel as Track?, model)
            }
            // The old track is paused before listeners hear of the switch and before the new
            // source is requested.
            mPlayerControl?.pause(false)
            mPlayerStatusListener.onSoundSwitch(mLastModel as Track?, model)
            mLastModel = model
            return playTrackPrivate(
                model, startTime, autoPlay, playMethod,
                sourceIsChange
            )
        } catch (e: Exception) {
            e.printStackTrace()
            mLastModel = null
            return false
        }
    }

    /**
     * Prepares or starts a model: clears the focus-loss flag, requests focus when it will play,
     * redraws the notification as paused when it will not, resets the player, then requests the
     * url. It returns true for any Track, even if the request threw (mLastModel is then cleared),
     * and false for other model types.
     */
    private fun playTrackPrivate(
        model: PlayableModel?,
        startTime: Long,
        autoPlay: Boolean,
        playMethod: Int,
        sourceIsChange: Boolean
    ): Boolean {
        setLossAudioFocus(false)
        if (autoPlay) {
            //播放，但不是继续播放
            mPlayerAudioFocusControl?.setAudioFocusAtStartState()
        }
        if (!autoPlay) {
            val darkNotificationBar: Boolean =
                KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
            KsNotificationCreater.getInstance(mAppCtx)
                .updateModelDetail(
                    mListControl, mNotificationManager, mNotification, mNotificationId,
                    darkNotificationBar
                )

            KsNotificationCreater.getInstance(mAppCtx)
                .updateViewStateOrPause(
                    mNotificationManager, mNotification,
                    mNotificationId,
                    true, darkNotificationBar
                )

        }
        // The player is reset before the url request for every model type, including models that
        // are not a Track.
        mPlayerControl?.resetMediaPlayer()
        if (model is Track) {
            if (autoPlay) {
                try {
                    if (isLossAudioFocus()) {
                        setLossAudioFocus(false)
                        playTrack(model, startTime, false)
                        //失去过焦点时只准备不自动播放，并通知暂停
                        mPlayerStatusListener.onPlayPause()
                    } else {
                        playTrack(model, startTime, true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mLastModel = null
                }
                return true
            } else {
                try {
                    playTrack(model, startTime, false)
                } catch (e: Exception) {
                    mLastModel = null
                    e.printStackTrace()
                }
                return true
            }
        }
        return false
    }

    /**
     * Does not play anything itself: it hands the track and a map with the downloadUrl, autoPlay
     * and startTime keys to the data dispatcher's getHlsUrl, and setHlsUrl reads those same keys.
     * Without a registered data dispatcher nothing is played.
     */
    private fun playTrack(track: Track?, startTime: Long, autoPlay: Boolean) {
        if (track == null) {
            return
        }
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("downloadUrl", "")
        map.put("autoPlay", autoPlay)
        map.put("startTime", startTime)
        mIKsCommonDataDispatcher?.getHlsUrl(track, map)
    }

    /**
     * Url choice: downloadUrl is used when it is set, or when hlsUrl is empty. hlsUrl is used only
     * when it is set and downloadUrl is empty. The autoPlay and startTime casts require the map to
     * still hold the values set in playTrack. A stop that came while the url was fetched (the sleep
     * timer's, after the last story) keeps the track from starting: it is only prepared.
     */
    private fun setHlsUrl(track: Track?, map: HashMap<String, Any>?) {
        val hlsUrl = map?.get("hlsUrl") as String?
        val downloadUrl = map?.get("downloadUrl") as String?
        val autoPlay = map?.get("autoPlay") as Boolean && !isManualStop
        val startTime = map?.get("startTime") as Long
        if (TextUtils.isEmpty(hlsUrl)) {
            playTrackInner(downloadUrl, track, startTime, autoPlay)
        } else {
            if (TextUtils.isEmpty(downloadUrl)) {
                playTrackInner(hlsUrl, track, startTime, autoPlay)
            } else {
                playTrackInner(downloadUrl, track, startTime, autoPlay)
            }
        }
    }

    /**
     * Starts the url at startTime, or only prepares it when autoPlay is false. A failed start or a
     * missing player control clears mLastModel, so the next play of this track is a full switch.
     */
    private fun playTrackInner(
        playUrl: String?, track: Track?, startTime: Long,
        autoPlay: Boolean
    ) {
        if (track == null) {
            return
        }
        var isSuccess: Boolean = false
        if (autoPlay) {
            isSuccess =
                mPlayerControl?.initAndPlay(playUrl, startTime) ?: isSuccess
        } else {
            isSuccess =
                mPlayerControl?.initAndNotAutoPlay(playUrl, startTime) ?: isSuccess
        }
        if (!isSuccess) {
            mLastModel = null
        }
    }

    /**
     * Returns one entry of this fixed list of 23 urls, chosen uniformly at random by
     * IntRange.random; the list is built anew on every call.
     */
    fun getPlayUrl(): String {
        var urlList: MutableList<String> = ArrayList()

        urlList.add("https://cdn.audio.example/mp4-opus-audio/43877157-9dc5-4e69-acf2-ab495f597f6b.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/751762a9-4c56-4594-8bfc-6931176b3453.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/3c4c3882-3138-4c54-b59c-9b49dc7b69b0.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/c7132432-0795-4842-bc37-4ba611b16b82.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/a1efc50c-6df4-41e4-9ecf-c8d54f75a996.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/2a187357-4773-498f-8ff5-e5f0cf3052cb.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/e51c0a81-8c2f-463e-9c58-1f1a26e7c641.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/a6850060-4c47-4fe6-974a-127c27cc204d.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/3e5ea970-1bbc-4aae-808f-a0c26b831922.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/65cd5e5a-a01d-48fe-9752-0e5512f8bc34.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/3ca6f467-6539-4ee9-81b4-365119054e93.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/8ad94db2-69ae-4e2d-a93d-4499ab7e53ba.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/cd1f69cb-01ac-4e3d-89e8-6d7601fe0035.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/63dd451e-44b3-4340-b546-0acb1549ea9e.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/95de145e-a210-4b02-b0a6-b7cfcb0731e8.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/9f1eac12-318e-4f49-b601-5133785862ae.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/c8719c24-c124-483b-84ff-c8bfd44b4087.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/127e8b18-104e-41db-b915-534850a5ea64.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/7550cb17-8f42-4659-b165-75658c4bd7f2.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/e5b43174-0c45-4d38-b5e8-0014b3bb816c.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/fb4dc9ef-3ca7-4ca7-86fd-e24a3f159990.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/3c2d84d1-256d-4f19-b1e0-35da44ac9d7f.opus.a.mp4")
        urlList.add("https://cdn.audio.example/mp4-opus-audio/8bafad05-45f1-4c34-88bf-7f46b86089db.opus.a.mp4")

        return urlList[(0 until urlList.size).random()]
    }

    /**
     * Returns the saved position for a track, or -1 when breakpoint resume is off, the config is
     * missing, trackId is 0, nothing is stored, or the read throws.
     */
    private fun getSoundHistoryPos(trackId: Int): Long {
        var historyPos: Long = -1L
        if (null == mPlayerConfig || !mPlayerConfig?.isBreakpointResume!!
            || trackId == 0
        ) {
            //不做断点续播，直接返回
            return historyPos
        }
        try {
            if (null != mPlayHistory) {
                // The key is the track id as decimal text, the same key that saveSoundHistoryPos
                // writes.
                historyPos = mPlayHistory?.getLong("" + trackId, -1L) ?: -1
            }
        } catch (e: Exception) {
        }
        return historyPos
    }

    /**
     * 保存播放的位置
     * @param trackId
     */
    fun saveSoundHistoryPos(trackId: Long, playPos: Int) {
        // && binds tighter than ||, so this returns for trackId 0 or when a config exists with
        // resume off; with no config at all the position is still saved.
        if (trackId == 0L || null != mPlayerConfig && !mPlayerConfig?.isBreakpointResume!!) {
            //不做断点续播，直接返回
            return
        }
        var editor: SharedPreferences.Editor? = null
        if (null != mPlayHistory) {
            editor = mPlayHistory?.edit()
        }
        editor?.putLong("" + trackId, playPos.toLong())
        // apply writes in the background and returns nothing; commit, used below API 9, writes
        // synchronously.
        if (Build.VERSION.SDK_INT >= 9) {
                editor?.apply()
        } else {
            editor?.commit()
        }
    }

    /**
     * Uses getNextIndex(true) where completion uses false; a negative index means there is no next
     * track and nothing is played. playMethod 2 plays with autoPlay on and reports the switch to
     * analysis when something was playing.
     */
    fun playNext(): Boolean {
        val nextIndex: Int = mListControl?.getNextIndex(true) ?: -1
        if (nextIndex >= 0) {
            return play(nextIndex, 0L, true, 2)
        }
        return false
    }

    /**
     * Same as playNext, using getPreIndex.
     */
    fun playPre(): Boolean {
        val preIndex: Int = mListControl?.getPreIndex() ?: -1
        if (preIndex >= 0) {
            return play(preIndex, 0L, true, 2)
        }
        return false
    }

    fun updateTrackInPlayList(track: Track?): Boolean {
        //更新播放列表中数据，并刷新通知栏
        if (null == track) {
            return false
        }

        // The track is found by equals, so the caller's updated copy must compare equal to the
        // stored one; the notification detail is rebuilt after the replacement.
        val index: Int = mListControl?.getPlayList()?.indexOf(track) ?: -1
        if (index < 0) {
            return false
        }

        mListControl?.updateTrackInPlayList(index, track)

        val darkNotificationBar: Boolean = KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
        KsNotificationCreater.getInstance(mAppCtx)
            .updateModelDetail(
                mListControl, mNotificationManager, mNotification, mNotificationId,
                darkNotificationBar
            )

        return true
    }

    fun hasNextSound(): Boolean {
        val size: Int = (mListControl?.getCurrListSize() ?: 0)
        if (size <= 1) {
            return false
        }
        val nextPosition: Int = (mListControl?.getCurrIndex() ?: -1) + 1
        // At the end of the list, a next sound still counts as available while the list control is
        // loading. For example, with size 3 and index 2 the next position is 3, which is false
        // unless loading; an index of -1 gives 0, which is true.
        if (nextPosition >= size && !(mListControl?.isLoading() ?: false)
        ) {
            return false
        }
        return true
    }

    fun hasPreSound(): Boolean {
        val size: Int = (mListControl?.getCurrListSize() ?: 0)
        if (size <= 1) {
            return false
        }

        val currIndex: Int = mListControl?.getCurrIndex() ?: -1
        // Index 0 or the -1 default has no previous sound; lists of one item or fewer are ruled
        // out above.
        if (currIndex <= 0) {
            return false
        }
        val prePosition: Int = currIndex - 1
        if (prePosition < 0) {
            return false
        }
        return true
    }

    /**
     * Passes autoPlay false: the track is selected and prepared but not started, and selecting the
     * current track again without a reset returns false and prepares nothing.
     */
    fun setPlayIndex(startIndex: Int): Boolean {
        return play(startIndex, 0L, false)
    }

    fun addPlayList(subList: List<Track>?) {
        mListControl?.addPlayList(subList)
    }

    /**
     * A null list leaves the play list unchanged. A non-null map is cast to HashMap, so a map of
     * another class throws ClassCastException here.
     */
    fun setPlayList(paraMap: Map<String, String>?, list: List<Track>?) {
        var map: HashMap<String, String>? = null
        if (paraMap != null) {
            map = paraMap as HashMap<String, String>
        }
        if (list != null) {
            mListControl?.setPlayList(map, list)
        }
    }

    val playListSize: Int
        get() {
            // Size of the full list, or 0 when there is no list.
            return if ((mListControl?.getPlayList()) != null) mListControl?.getPlayList()?.size!! else 0
        }

    /**
     * Pages of 30 are served only once the list holds 30 or more; smaller lists come back whole
     * for any position. With 65 tracks, position 0 gives indexes 0 to 29, position 2 gives start
     * 60 with end 90 cut to 60 + 65 % 30 = 65, so 5 tracks, and position 3 gives null.
     */
    fun getPlayList(position: Int): List<Track>? {
        val list: List<Track>? = mListControl?.getPlayList()
        if (list != null && list.size >= 30) {
            val listSize = list.size
            val start = position * 30
            val end = start + 30
            return if (listSize > start) list.subList(
                start,
                if (end > listSize) start + listSize % 30 else end
            ) else null
        }
        return list
    }

    fun getPlayableModel(): PlayableModel? {
        return mListControl?.getCurrentPlayableModel()
    }

    fun havePrePlayList(): Boolean {
        return mListControl?.hasPrePage() ?: false
    }

    fun haveNextPlayList(): Boolean {
        return mListControl?.hasNextPage() ?: false
    }

    fun removeListByIndex(index: Int) {
        mListControl?.removeListByIndex(index)
    }

    fun resetPlayList() {
        // Marks the list as reset, so the next play of the same model performs a full switch, then
        // redraws the notification detail.
        resetListed = true

        mListControl?.resetPlayList()
        val darkNotificationBar: Boolean = KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
        KsNotificationCreater.getInstance(mAppCtx)
            .updateModelDetail(
                mListControl, mNotificationManager, mNotification, mNotificationId,
                darkNotificationBar
            )
    }

    private fun getTrack(index: Int): Track? {
        // The cast requires the stored model to be a Track or null; any other PlayableModel type
        // throws ClassCastException.
        return mListControl?.getPlayableModel(index) as Track?
    }

    /**
     * 获取当前播放位置
     */
    private fun getCurrIndex(): Int {
        return mListControl?.getCurrIndex() ?: -1
    }

    /**
     * 获取上一页播放列表
     */
    private fun getPrePlayList() {
        mListControl?.getPrePlayList(false)
    }

    /**
     * 获取下一页播放列表
     */
    private fun getNextPlayList() {
        mListControl?.getNextPlayList(false)
    }

    /**
     * 获取播放列表顺序
     *
     * @return
     */
    private fun getPlayListOrder(): Boolean {
        return mListControl?.getPlayListOrder() ?: false

    }

    /**
     * 随机打乱播放列表顺序
     */
    private fun permutePlayList(): Boolean {
        return mListControl?.permutePlayList() ?: false
    }

    /**
     * 获取播放模式
     */
    private fun getPlayMode(): PlayMode {
        // Defaults to list mode when there is no list control.
        return mListControl?.getPlayMode() ?: PlayMode.PLAY_MODEL_LIST
    }

    /**
     * 设置播放模式
     */
    private fun setPlayMode(mode: String) {
        // valueOf accepts only the exact name of a PlayMode constant and throws
        // IllegalArgumentException for any other string.
        mListControl?.setPlayMode(PlayMode.valueOf(mode))
    }

    /**
     * 插入歌曲到播放列表头部
     *
     * @param tracks
     */
    fun insertPlayListHead(tracks: List<Track>?) {
        mListControl?.insertPlayListHead(tracks)
    }

    /**
     * --------------- 音频时长 位置方法本地播放方法及属性------------------------------
     */
    /**
     * 获取当前音频时长
     *
     * @return
     */
    val duration: Long
        get() {
            return mPlayerControl?.getDuration() ?: 0
        }

    /**
     * 获取当前的播放进度
     *
     * @return
     */
    val playCurrPosition: Long
        get() {
            // 0 when there is no player control; this is the position sent with every analysis
            // report.
            return mPlayerControl?.getCurrentPos() ?: 0
        }

    /**
     * 判断是否播放中
     */
    val isPlaying: Boolean
        get() {
            return mPlayerControl?.isPlaying() ?: false
        }

    /*************************
     * 播放控制相关 ---主动播放方法
     */
    fun startPlay(): Boolean {
        return startPlay(false)
    }

    /**
     * 开始播放的终极入口
     *
     * @return
     */
    fun startPlay(autoPlay: Boolean): Boolean {
        // Starting clears an earlier manual stop and requests audio focus first, even when the
        // call then fails.
        isManualStop = false

        mPlayerAudioFocusControl?.setAudioFocusAtStartState()

        if (null == mPlayerControl) {
            return false
        }
        // 允许外部continueplay；设置内部标识。
        if (autoPlay && mPlayerControl?.getPlayerState() == 9) {
            mPlayerControl?.setShouldPlay(true)
            return false
        }
        // First tries to resume the current source; if that fails, the current index is played
        // again from position 0 through play(index), which needs an index of 0 or more.
        var isPlaySuccess: Boolean = mPlayerControl?.play(true) ?: false
        if (!isPlaySuccess) {
            val index: Int = mListControl?.getCurrIndex() ?: -1
            if (index >= 0) {
                isPlaySuccess = play(index)
            }
        }
        return isPlaySuccess
    }

    /**
     * 暂停播放
     *
     * @return 是否成功
     */
    fun pausePlay(): Boolean {
        // Marks the pause as manual on the focus control before pausing; unlike stopPlay, it
        // leaves isManualStop unchanged.
        mPlayerAudioFocusControl?.setAudioPauseManual(true)
        return mPlayerControl?.pause() ?: false
    }

    /**
     * 是否被其它APP强占了音频焦点
     *
     * @return
     */
    @Synchronized
    fun setLossAudioFocus(mLossAudioFocus: Boolean) {
        isLossAudioFocus = mLossAudioFocus
    }

    @Synchronized
    fun isLossAudioFocus(): Boolean {
        return isLossAudioFocus
    }

    /**
     * 设置音量
     */
    fun setVolume(leftVolume: Float, rightVolume: Float) {
        mPlayerControl?.setVolume(leftVolume, rightVolume)
    }

    /**
     * 跳转到指定播放位置
     *
     * @param ms
     * @return 总是返回 true
     */
    fun seekTo(ms: Long): Boolean {
        mPlayerControl?.seekTo(ms)
        return true
    }

    /**
     * Reads a static counter on KsPlayerControl, which is shared by every control instance.
     */
    val currentTrackPlayedDuration: Long
        get() = KsPlayerControl.mPlayedDuration

    /**
     * 设置重置播放
     *
     */
    fun resetPlayer() {
        // Clearing mLastModel makes the next play of any track a full switch, and
        // onSoundPlayComplete does not auto-advance until something is played again.
        mLastModel = null
        mPlayerControl?.resetMediaPlayer()
    }

    /**
     * 外部获取是否正在缓冲数据播放
     *
     * @return
     */
    fun isBuffering(): Boolean {
        // True when the control reports buffering or when the player state is 9.
        return (mPlayerControl?.isBuffering() ?: false) || (playerStatus == 9)
    }

    /**
     * 设置播放时长，小于当前时间，播放结束 暂停
     *
     * @param mills
     */
    fun pausePlayInMillis(mills: Long) {
        // Takes an absolute time in epoch milliseconds, compared with currentTimeMillis; 0 or less
        // turns the deadline off. Any positive value also makes the next completion prepare the
        // following track without starting it.
        mPauseTimeInMills = mills
    }

    /**
     * 获取当前正在播放的url
     *
     * @return
     */
    val curPlayUrl: String?
        get() = mPlayerControl?.getCurPlayUrl()

    val playerStatus: Int
        get() {
            // 7 when there is no player control; the stub returns the same 7 when no service is
            // registered.
            return mPlayerControl?.getPlayerState() ?: 7
        }

    /**
     * 暂停播放，人为操作的，才能忽略可能激发的isPause事件
     *
     * @return
     */
    private fun stopPlay(): Boolean {
        // Unlike pausePlay, this also moves focus to the stopped state and sets isManualStop,
        // which stops completion from auto-advancing and makes setHlsUrl only prepare a track
        // whose url arrives afterwards.
        mPlayerAudioFocusControl?.setAudioFocusAtStopState()
        mPlayerAudioFocusControl?.setAudioPauseManual(true)
        isManualStop = true
        return mPlayerControl?.pause() ?: false
    }

    /**
     * 强制继续播放
     *
     * @param needContinuePlay
     */
    fun needContinuePlay(needContinuePlay: Boolean) {
        // Stored here and also passed on to the focus control.
        this.isContinuePlay = needContinuePlay
        mPlayerAudioFocusControl?.needContinuePlay(needContinuePlay)
    }

    /**
     * 请求音频焦点
     */
    fun requestAudioFocusControl() {
        mPlayerAudioFocusControl?.setAudioFocusAtStartState()
    }

    /*****************
     * -----------------数据分析相关-----------------------------------
     */
    private var isContinuePlay: Boolean = false

    /**
     * Lets clients read or move the time base for elapsed-time reports, which onPlayStart
     * otherwise sets.
     */
    fun getPlayerEventTime(): Long {
        return mCurPlayerEventTime
    }

    fun setPlayerEventTime(playerEventTime: Long) {
        mCurPlayerEventTime = playerEventTime
    }

    /**
     * The dispatcher is kept for the reports made in this class and also handed to the player
     * control.
     */
    private fun registePlayerDataAnalysisListener(l: IKsPlayerEventDataAnalysisDispatcher?) {
        mIKsPlayerEventDataAnalysisDispatcher = l
        mPlayerControl?.registePlayerDataAnalysisListener(l)
    }

    /**
     * 获取playerEventId
     *
     * @return
     */
    private fun getPlayerEventId(): Int {
        return mCurPlayerEventId
    }

    /**
     * Binder stub that onBind hands out. Every method forwards to the static playerSrvice and
     * returns a default (false, 0, -1, 7, null or list mode) while mService is null, so such calls
     * are ignored rather than failing. Calls from other processes run on binder threads, not on
     * the main thread.
     */
    class KsPlayerImpl : KsPlayer.Stub() {
        override fun playNext(): Boolean {
            return playerSrvice?.playNext() ?: false
        }

        override fun playPre(): Boolean {
            return playerSrvice?.playPre() ?: false
        }

        override fun getDuration(): Long {
            return playerSrvice?.duration ?: 0L
        }

        override fun getPlayCurrPosition(): Long {
            return playerSrvice?.playCurrPosition ?: 0L
        }

        @Throws(RemoteException::class)
        override fun registePlayerListener(l: IKsPlayerEventDispatcher?) {
            playerSrvice?.registePlayerListener(l)
        }

        @Throws(RemoteException::class)
        override fun unregistePlayerListener(l: IKsPlayerEventDispatcher?) {
            playerSrvice?.unregistePlayerListener(l)
        }

        @Throws(RemoteException::class)
        override fun registePlayerSeekListener(l: IKsPlayerSeekDispatcher?) {
            playerSrvice?.registePlayerSeekListener(l)
        }

        @Throws(RemoteException::class)
        override fun registePlayerCommonBizListener(l: IKsCommonBizDispatcher?) {
            playerSrvice?.registePlayerCommonBizListener(l)
        }

        @Throws(RemoteException::class)
        override fun setNotification(notificationId: Int, notification: Notification?) {
            playerSrvice?.setNotification(notificationId, notification)
        }

        @Throws(RemoteException::class)
        override fun setNotificationForNoCrash(
            mNotificationForNoCrashId: Int,
            mNotificationForNoCrash: Notification?
        ) {
            playerSrvice?.setNotificationForNoCrash(mNotificationForNoCrashId, mNotificationForNoCrash)
        }

        @Throws(RemoteException::class)
        override fun registePlayerCommonDataListener(l: IKsCommonDataDispatcher?) {
            playerSrvice?.registePlayerCommonDataListener(l)
        }

        @Throws(RemoteException::class)
        override fun registePlayerDataAnalysisListener(l: IKsPlayerEventDataAnalysisDispatcher?) {
            playerSrvice?.registePlayerDataAnalysisListener(l)
        }

        @Throws(RemoteException::class)
        override fun registePlayerCartonListener(l: IKsPlayerCartonDispatcher?) {
            playerSrvice?.registePlayerCartonListener(l)
        }

        @Throws(RemoteException::class)
        override fun permutePlayList(): Boolean {
            return playerSrvice?.permutePlayList() ?: false
        }

        @Throws(RemoteException::class)
        override fun getPlayListOrder(): Boolean {
            return playerSrvice?.getPlayListOrder() ?: false

        }

        @Throws(RemoteException::class)
        override fun getNextPlayList() {
            playerSrvice?.getNextPlayList()
        }

        @Throws(RemoteException::class)
        override fun getPrePlayList() {
            playerSrvice?.getPrePlayList()
        }


        override fun getPlayerStatus(): Int {
            return playerSrvice?.playerStatus ?: 7
        }

        override fun getCurrIndex(): Int {
            return playerSrvice?.getCurrIndex() ?: -1
        }

        override fun getTrack(index: Int): Track? {
            return playerSrvice?.getTrack(index) ?: null
        }

        override fun startPlay(): Boolean {
            return playerSrvice?.startPlay() ?: false
        }

        override fun play(index: Int, startTime: Long): Boolean {
            return playerSrvice?.play(index, startTime) ?: false
        }

        override fun pausePlay(): Boolean {
            return playerSrvice?.pausePlay() ?: false
        }

        override fun stopPlay(): Boolean {
            return playerSrvice?.stopPlay() ?: false
        }

        override fun setPlayMode(mode: String) {
            playerSrvice?.setPlayMode(mode)
        }

        override fun getPlayMode(): String {
            return playerSrvice?.getPlayMode()?.toString() ?: PlayMode.PLAY_MODEL_LIST.toString()
        }

        override fun getPlayList(position: Int): List<Track>? {
            return playerSrvice?.getPlayList(position)
        }

        override fun getPlayListSize(): Int {

            return playerSrvice?.playListSize ?: 0
        }

        override fun setPlayList(
            paraMap: Map<String, String>?,
            list: List<Track>?
        ) {
            playerSrvice?.setPlayList(paraMap, list)
        }

        override fun addPlayList(subList: List<Track>?) {
            playerSrvice?.addPlayList(subList)
        }

        override fun setPlayIndex(startIndex: Int): Boolean {
            return playerSrvice?.setPlayIndex(startIndex) ?: false
        }

        override fun isPlaying(): Boolean {
            return playerSrvice?.isPlaying ?: false
        }

        override fun hasPreSound(): Boolean {
            return playerSrvice?.hasPreSound() ?: false
        }

        override fun hasNextSound(): Boolean {
            return playerSrvice?.hasNextSound() ?: false
        }

        override fun seekTo(pos: Long): Boolean {
            return playerSrvice?.seekTo(pos) ?: false
        }

        override fun updateTrackInPlayList(model: Track?): Boolean {
            return playerSrvice?.updateTrackInPlayList(model) ?: false
        }

        override fun getCurPlayUrl(): String? {
            return playerSrvice?.curPlayUrl
        }

        override fun setVolume(leftVolume: Float, rightVolume: Float) {
            playerSrvice?.setVolume(leftVolume, rightVolume)
        }

        override fun resetPlayList() {
            playerSrvice?.resetPlayList()
        }

        override fun removeListByIndex(index: Int) {
            playerSrvice?.removeListByIndex(index)
        }

        override fun needContinuePlay(needContinuePlay: Boolean) {
            playerSrvice?.needContinuePlay(needContinuePlay)
        }

        override fun pausePlayInMillis(mills: Long) {
            playerSrvice?.pausePlayInMillis(mills)
        }

        override fun haveNextPlayList(): Boolean {
            return playerSrvice?.haveNextPlayList() ?: false
        }

        override fun havePrePlayList(): Boolean {
            return playerSrvice?.havePrePlayList() ?: false
        }

        override fun isBuffering(): Boolean {
            return playerSrvice?.isBuffering() ?: false
        }

        override fun insertPlayListHead(tracks: List<Track>?) {
            playerSrvice?.insertPlayListHead(tracks)
        }

        override fun resetPlayer() {
            playerSrvice?.resetPlayer()
        }

        override fun getCurrentTrackPlayedDuration(): Long {
            return playerSrvice?.currentTrackPlayedDuration ?: 0L
        }

        override fun setHlsUrl(model: Track?, map: HashMap<String, Any>?) {
            // Entry point for the answer to playTrack's url request; the map must still carry the
            // keys that playTrack put in it.
            playerSrvice?.setHlsUrl(model, map)
        }

        override fun setPlayerEventTime(playerEventTime: Long) {
            playerSrvice?.setPlayerEventTime(playerEventTime)
        }

        override fun getPlayerEventTime(): Long {
            return playerSrvice?.getPlayerEventTime() ?: 0L
        }

        override fun getPlayerEventId(): Int {
            return playerSrvice?.getPlayerEventId() ?: 0
        }

        override fun manualChangePauseStaus() {
            playerSrvice?.manualChangePauseStaus()
        }
    }

    /************
     * -------------------------------数据分析相关结束 ----------------------------------------------------
     */

    private var mLastModel: PlayableModel? = null

    /**
     * 手动修改当前的暂停状态，由"拥有音频焦点，并手动设置暂停" -->变为"拥有音频焦点，并手动设置播放"\
     */
    private fun manualChangePauseStaus() {
        // Shows the paused state everywhere (notification, widget and media controls) and marks
        // the pause as manual on the focus control, without calling the player control itself.
        mPlayerAudioFocusControl?.setAudioPauseManual(true)
        val darkNotificationBar: Boolean = KsNotificationColorUtils.isDarkNotificationBar(mAppCtx)
        KsNotificationCreater.getInstance(mAppCtx).updateViewStateOrPause(
            mNotificationManager, mNotification, mNotificationId, true,
            darkNotificationBar
        )
        sendPlayerPauseBroadCast()
        mMediaControlManager?.pausePlay()
    }
}
