/*
 * Client-side facade that starts and binds KsPlayerService, then forwards playback commands and
 * queries over the KsPlayer binder interface and relays the service's callbacks back to app code.
 * One process-wide instance comes from getInstance, and init must run before any call can succeed.
 * Until onServiceConnected sets mConnected and mPlayerStub, commands return early and queries
 * return fixed defaults. Command methods go through checkConnectionStatus, which also retries
 * start-and-bind when the binder is gone, while most queries use the side-effect-free
 * isConnectedStatus. Playback status events are posted as Message codes to a main-looper UIHandler
 * and fanned out to IKsPlayerStatusListener instances, whereas the data, seek, analysis and Carton
 * callbacks reach their single listener on the calling thread.
 */
package com.ks.component.audioplayer.player.client

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException

import com.ks.component.audioplayer.control.mode.PlayMode
import com.ks.component.audioplayer.data.exception.KsPlayerException
import com.ks.component.audioplayer.data.protocol.PlayableModel
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.player.dispatcher.IKsCommonBizDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsCommonDataDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerCartonDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDataAnalysisDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerSeekDispatcher
import com.ks.component.audioplayer.player.dispatcher.callback.IKsCommonBusinessListener
import com.ks.component.audioplayer.player.dispatcher.callback.IKsCommonDataListener
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerCartonListener
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerEventDataAnalysisListener
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerSeekListener
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerStatusListener
import com.ks.component.audioplayer.player.stub.KsPlayer
import com.ks.component.audioplayer.service.KsPlayerService
import com.ks.component.audioplayer.utils.BaseUtils

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 播放器管理器
 */
class KsPlayerManager(context: Context?) {

    //activity 和 service 通信代理
    internal var mPlayerStub: KsPlayer? = null

    //与service连接是否成功
    private var mConnected = false

    //与service成功连接的回调监听
    private val mConnectListenerSet: MutableSet<IConnectListener?> =
        CopyOnWriteArraySet()

    //播放状态监听
    private val mIKsPlayerStatusListeners: MutableList<IKsPlayerStatusListener?> = CopyOnWriteArrayList()

    //当前播放音频模型
    private var mCurModel: PlayableModel? = null

    //缓存播放列表
    private var mCachedPlayList: MutableList<Track>? = null

    //通知栏Id
    private var mNotificationId = 0

    //通知栏
    private var mNotification: Notification? = null
    /**
     * Fallback notification id and object, remembered so onServiceConnected can hand them to the
     * service; they are applied there only when no regular notification was stored through init.
     */
    private var mNotificationForNoCrashId = 0
    private var mNotificationForNoCrash: Notification? = null

    /**
     * Result of bindService from the last init; unBind and release set it back to false after
     * calling unbindService.
     */
    private var mBindRet = false

    //与Service建立联系监听
    private var mConn: ServiceConnection = object : ServiceConnection {
        // Runs once the binding is established, and again after any reconnection; it rebuilds
        // mPlayerStub and re-registers every stub, because registrations on a previous binder do
        // not carry over.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            this@KsPlayerManager.mConnected = true
            // asInterface yields a direct object when the service lives in this process and a
            // proxy otherwise; every later call in this class goes through mPlayerStub either way.
            this@KsPlayerManager.mPlayerStub = KsPlayer.Stub.asInterface(service)
            val playerStub = this@KsPlayerManager.mPlayerStub
            // Status events are registered in every process, so the UIHandler path works even when
            // this manager runs inside the player process itself.
            playerStub?.registePlayerListener(
                mListenerStub
            )
            // The business, data, seek, analysis and Carton stubs and the notification are sent
            // only from processes that BaseUtils does not report as the player process.
            if (!BaseUtils.isPlayerProcess(this@KsPlayerManager.mAppCtx)) {
                playerStub?.registePlayerCommonBizListener(
                    mIKsCommonBizDispatcherStub
                )
                playerStub?.registePlayerCommonDataListener(
                    mIKsCommonDataDispatcherStub
                )
                playerStub?.registePlayerSeekListener(
                    mIKsPlayerSeekDispatcherStub
                )
                playerStub?.registePlayerDataAnalysisListener(
                    mIKsPlayerEventDataAnalysisDispatcherStub
                )
                playerStub?.registePlayerCartonListener(
                    mIKsPlayerCartonEventDispatcherStub
                )
                // mNotification takes precedence over the no-crash notification; only one of the
                // two is pushed per connection.
                if (this@KsPlayerManager.mNotification != null) {
                    playerStub?.setNotification(this@KsPlayerManager.mNotificationId, this@KsPlayerManager.mNotification)
                } else if (this@KsPlayerManager.mNotificationForNoCrash != null) {
                    playerStub?.setNotificationForNoCrash(
                        this@KsPlayerManager.mNotificationForNoCrashId,
                        this@KsPlayerManager.mNotificationForNoCrash
                    )
                }
            }
            // Connect listeners fire after all registrations, so they can issue commands right
            // away; a listener added after this point never receives this connection's
            // onConnected.
            for (listener in this@KsPlayerManager.mConnectListenerSet) {
                listener?.onConnected()
            }
        }

        // Called when the service side goes away, not after unbindService; mPlayerStub is left in
        // place, but isConnectedStatus is false from here on because mConnected is cleared first.
        override fun onServiceDisconnected(name: ComponentName) {
            this@KsPlayerManager.mConnected = false
            for (listener in this@KsPlayerManager.mConnectListenerSet) {
                // Only listeners that implement IConnectAndDisConnectListener are told about the
                // loss.
                if (listener is IConnectAndDisConnectListener) {
                    listener.onDisconnected()
                }
            }
            // mConnected is already false here, so playerEventId goes through
            // checkConnectionStatus, which starts a rebind attempt and yields 0; duration and
            // playCurrPositon yield 0 and currSound yields null.
            if (this@KsPlayerManager.mIKsPlayerEventDataAnalysisListener != null) {
                this@KsPlayerManager.mIKsPlayerEventDataAnalysisListener!!.onPlayPause(
                    this@KsPlayerManager.playerEventId,
                    this@KsPlayerManager.duration,
                    this@KsPlayerManager.playCurrPositon,
                    this@KsPlayerManager.currSound
                )
            }
        }
    }

    companion object {
        /**
         * Message.what codes shared by the binder stubs and UIHandler.handleMessage; each must
         * stay distinct, since handleMessage picks its branch by equality alone.
         */
        val TRANSCATION_ONPLAYSTART = 0x01
        val TRANSCATION_ONPLAYPAUSE = 0x02
        val TRANSCATION_ONPLAYSTOP = 0x03
        val TRANSCATION_ONSOUNDPLAYCOMPLETE = 0x04
        val TRANSCATION_ONSOUNDPREPARED = 0x05
        val TRANSCATION_ONSOUNDSWITCH = 0x06
        val TRANSCATION_ONBUFFERINGSTART = 0x07
        val TRANSCATION_ONBUFFERINGSTOP = 0x08
        val TRANSCATION_ONBUFFERPROGRESS = 0x09
        val TRANSCATION_ONPLAYPROGRESS = 0x0A
        val TRANSCATION_ONERROR = 0x0B
        val TRANSCATION_CLOSEAPP = 0x0C

        //单例对象
        @Volatile
        private var singletonLazy: KsPlayerManager? = null

        @JvmStatic
        fun getInstance(context: Context?): KsPlayerManager {
            if (singletonLazy == null) {
                synchronized(KsPlayerManager::class.java) {
                    if (singletonLazy == null) {
                        singletonLazy = KsPlayerManager(context)
                    }
                }
            }
            return singletonLazy!!
        }

        /**
         * Stops playback and the service but keeps singletonLazy, so getInstance afterwards
         * returns this same object, which needs init again before any command gets through.
         */
        @JvmStatic
        fun release() {
            singletonLazy?.let {
                // pause and stop are sent only while the binder is alive; otherwise unbindService
                // is skipped too, even if mBindRet is still true.
                if (it.isConnectedStatus) {
                    it.pause()
                    it.stop()
                    it.mAppCtx?.unbindService(it.mConn)
                    it.mBindRet = false
                }
                // stopService runs whether or not the binding was live, so the service is asked to
                // stop even when the connection had already dropped.
                it.mAppCtx?.stopService(KsPlayerService.getIntent(it.mAppCtx))
                // Only the regular notification is cleared; the no-crash notification and the
                // listeners stored through the setters stay in place.
                it.mNotification = null
                it.mIKsPlayerStatusListeners?.clear()
                it.mConnectListenerSet.clear()
                it.mConnected = false
                it.mPlayerStub = null
            }
        }

        /**
         * Unbinds and drops the singleton so the next getInstance builds a fresh manager; unlike
         * release it does not stop the service, pause playback or clear the connect listeners.
         */
        fun unBind() {
            singletonLazy?.let {
                // The condition holds whenever bindService had succeeded or a stub is still held,
                // whether or not its binder is alive.
                if (it.mBindRet || it.mPlayerStub != null || it.mPlayerStub?.asBinder()?.isBinderAlive == true) {
                    it.mAppCtx?.unbindService(it.mConn)
                    it.mBindRet = false
                }
                it.mIKsPlayerStatusListeners?.clear()
                it.mPlayerStub = null
                it.mConnected = false
                // With the reference cleared, a later getInstance builds a new manager; the old
                // instance's UIHandler holds it only weakly.
                singletonLazy = null
            }
        }
    }

    //播放事件回调，统一转发到 UI 线程
    private var mListenerStub: IKsPlayerEventDispatcher.Stub = object : IKsPlayerEventDispatcher.Stub() {
        // Each callback here turns the event into a Message on mUiHandler, so
        // IKsPlayerStatusListener calls happen on the main thread whatever thread the service
        // called on.
        override fun onPlayStart() {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONPLAYSTART)
                msg?.sendToTarget()
            }
        }

        override fun onPlayPause() {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONPLAYPAUSE)
                msg?.sendToTarget()
            }
        }

        override fun onPlayStop() {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONPLAYSTOP)
                msg?.sendToTarget()
            }
        }

        override fun onSoundPlayComplete() {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONSOUNDPLAYCOMPLETE)
                msg?.sendToTarget()
            }
        }

        override fun onSoundPrepared() {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONSOUNDPREPARED)
                msg?.sendToTarget()
            }
        }

        override fun onSoundSwitch(
            lastModel: Track?,
            curModel: Track?
        ) {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONSOUNDSWITCH)
                // Both tracks travel as one Array<Track?> in obj; handleMessage reads index 0 as
                // the previous track and index 1 as the new one.
                msg?.obj = arrayOf(lastModel, curModel)
                msg?.sendToTarget()
            }
        }

        override fun onBufferingStart() {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONBUFFERINGSTART)
                msg?.sendToTarget()
            }
        }

        override fun onBufferingStop() {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONBUFFERINGSTOP)
                msg?.sendToTarget()
            }
        }

        override fun onBufferProgress(progress: Int) {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONBUFFERPROGRESS)
                // The Int is boxed into obj and unboxed by the Int cast in handleMessage.
                msg?.obj = progress
                msg?.sendToTarget()
            }
        }

        override fun onPlayProgress(currentPos: Long, duration: Long) {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONPLAYPROGRESS)
                // arrayOf on two Longs gives Array<Long>, the type handleMessage casts obj to;
                // element 0 is the position and element 1 the duration.
                msg?.obj = arrayOf(currentPos, duration)
                msg?.sendToTarget()
            }
        }

        override fun onError(model: KsPlayerException?) {
            if (this@KsPlayerManager.mUiHandler != null) {
                val msg =
                    this@KsPlayerManager.mUiHandler!!.obtainMessage(TRANSCATION_ONERROR)
                msg?.obj = model
                msg?.sendToTarget()
            }
        }
    }

    //UI 更新 handler
    internal var mUiHandler: UIHandler? = null

    //Context
    private var mAppCtx: Context? = null
    /**
     * Starts and binds the service without storing a notification; passing false lets a failing
     * startService fall back to startForegroundService.
     */
    fun init() {
        init(false)
    }

    /**
     * Stores the notification before binding so onServiceConnected can forward it, and forwards it
     * at once when a live connection already exists.
     */
    fun init(notificationId: Int, n: Notification?) {
        init(notificationId, n, false)
    }

    /**
     * Does nothing when the manager was built with a null context. A started service keeps running
     * after unbind, and binding with BIND_AUTO_CREATE then delivers the stub; any exception from
     * either step is printed and swallowed, leaving mBindRet unchanged.
     */
    private fun init(isOnlyStartPlayService: Boolean) {
        if (mAppCtx == null) return
        try {
            // The guarded path needs both the app's target SDK and the device at 26 or above;
            // otherwise startService is called with no fallback.
            if (mAppCtx!!.applicationInfo.targetSdkVersion >= 26 && Build.VERSION.SDK_INT >= 26) {
                try {
                    // startService can throw on these versions when the app is in the background;
                    // the fallback then starts a foreground service, except on reconnect attempts
                    // from checkConnectionStatus, which pass true and skip it.
                    mAppCtx!!.startService(KsPlayerService.getIntent(mAppCtx))
                } catch (e: java.lang.Exception) {
                    if (!isOnlyStartPlayService) mAppCtx!!.startForegroundService(KsPlayerService.getIntent(mAppCtx))
                    e.printStackTrace()
                }
            } else {
                mAppCtx!!.startService(KsPlayerService.getIntent(mAppCtx))
            }
            // bindService only reports whether the binding was requested; the stub arrives later
            // in onServiceConnected, so mConnected is still false right after this line.
            mBindRet = mAppCtx!!.bindService(KsPlayerService.getIntent(mAppCtx), mConn, Context.BIND_AUTO_CREATE)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun init(notificationId: Int, n: Notification?, isOnlyStartPlayService: Boolean) {
        mNotificationId = notificationId
        mNotification = n
        init(isOnlyStartPlayService)
        // Pushes now only when the binder is alive; otherwise onServiceConnected applies the
        // stored notification on connect. Exceptions from this remote call are dropped silently.
        if (mConnected && mPlayerStub != null) {
            val binder = mPlayerStub!!.asBinder()
            if (binder != null && binder.isBinderAlive) {
                try {
                    mPlayerStub!!.setNotification(
                        notificationId,
                        n
                    )
                } catch (e: java.lang.Exception) {
                }
            }
        }
    }

    /**
     * Stored before the call so a later connection can apply it; here it is sent to any non-null
     * stub without checking the binder, while onServiceConnected sends it only when mNotification
     * is null.
     */
    fun setNotificationForNoCrash(notificationId: Int, n: Notification?) {
        mNotificationForNoCrashId = notificationId
        mNotificationForNoCrash = n
        if (mPlayerStub != null) {
            try {
                mPlayerStub!!.setNotificationForNoCrash(
                    notificationId,
                    n
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null is never stored and contains keeps duplicates out; the copy-on-write list lets the
     * dispatch loops iterate while listeners are added or removed.
     */
    fun addPlayerStatusListener(l: IKsPlayerStatusListener?) {
        if (mIKsPlayerStatusListeners != null && l != null) {
            if (!mIKsPlayerStatusListeners.contains(l)) {
                mIKsPlayerStatusListeners.add(l)
            }
        }
    }

    fun removePlayerStatusListener(l: IKsPlayerStatusListener?) {
        if (mIKsPlayerStatusListeners != null && l != null) {
            mIKsPlayerStatusListeners.remove(l)
        }
    }

    /**
     * Each of these fields holds at most one listener, and a setter call replaces the previous
     * one; the binder stubs read the field on every callback, so a change applies from the next
     * event without re-registering.
     */
    internal var mIKsCommonDataListener: IKsCommonDataListener? = null
    private var mIXmCommonBusinessHandle: IKsCommonBusinessListener? = null
    private var mIKsPlayerSeekListener: IKsPlayerSeekListener? = null
    private var mIKsPlayerEventDataAnalysisListener: IKsPlayerEventDataAnalysisListener? = null
    private var mIKsPlayerCartonListener: IKsPlayerCartonListener? = null
    fun setCommonDataListener(l: IKsCommonDataListener) {
        mIKsCommonDataListener = l
    }

    fun setCommonBusinessHandle(l: IKsCommonBusinessListener?) {
        mIXmCommonBusinessHandle = l
    }

    fun setPlayerSeekListener(l: IKsPlayerSeekListener?) {
        mIKsPlayerSeekListener = l
    }

    fun setPlayerDataAnalysisListener(l: IKsPlayerEventDataAnalysisListener?) {
        mIKsPlayerEventDataAnalysisListener = l
    }

    fun setPlayerCartonListener(l: IKsPlayerCartonListener?) {
        mIKsPlayerCartonListener = l
    }

    //给UI层的回调接口，统一发送到UI层
    private var mIKsCommonBizDispatcherStub: IKsCommonBizDispatcher.Stub =
        object : IKsCommonBizDispatcher.Stub() {
            // Drops every pending message and callback on mUiHandler first, so queued status
            // events are discarded before the close message is posted.
            override fun closeApp() {
                if (mUiHandler != null) {
                    mUiHandler?.removeCallbacksAndMessages(null)
                    val obtainMessage: Message? =
                        mUiHandler?.obtainMessage(TRANSCATION_CLOSEAPP)
                    obtainMessage?.sendToTarget()
                }
            }
        }

    //给player进程提供数据回调接口
    private val mIKsCommonDataDispatcherStub: IKsCommonDataDispatcher.Stub =
        object : IKsCommonDataDispatcher.Stub() {
            // Answers the service synchronously from the app listener; a missing listener or a
            // null result both become an empty list.
            override fun getNextTrackList(): List<Track> {
                return if (mIKsCommonDataListener != null) {
                    mIKsCommonDataListener!!.getNextTrackList().orEmpty()
                } else emptyList()
            }

            override fun getPreTrackList(): List<Track> {
                return if (mIKsCommonDataListener != null) {
                    mIKsCommonDataListener!!.getPreTrackList().orEmpty()
                } else emptyList()
            }

            // Starts InnerHlsUlrLoader on Dispatchers.IO and returns true at once, before the
            // loader has run, so the return value carries no outcome.
            override fun getHlsUrl(
                track: Track?,
                maps: HashMap<String, Any>?
            ): Boolean {
                getInnerHlsUlr(track, maps)
                return true
            }
        }

    private var mIKsPlayerSeekDispatcherStub: IKsPlayerSeekDispatcher.Stub = object : IKsPlayerSeekDispatcher.Stub() {
        // Called on the thread the service used, not through mUiHandler; with no listener set the
        // event is dropped.
        override fun onSeekComplete(percent: Long) {
            if (mIKsPlayerSeekListener != null) {
                mIKsPlayerSeekListener!!.onSeekComplete(percent)
            }
        }
    }
    private var mIKsPlayerEventDataAnalysisDispatcherStub: IKsPlayerEventDataAnalysisDispatcher.Stub =
        object : IKsPlayerEventDataAnalysisDispatcher.Stub() {
            // Analysis callbacks get currSound appended on this side, which may come from the
            // mCurModel cache or from further remote calls to the service.
            override fun onPlayStart(startPlayId: Int) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onPlayStart(
                        startPlayId,
                        currSound
                    )
                }
            }

            override fun onPlayPause(stopPlayId: Int, duration: Long, mCurrentProgress: Long) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onPlayPause(
                        stopPlayId,
                        duration,
                        mCurrentProgress,
                        currSound
                    )
                }
            }

            override fun onSoundPlayComplete(
                stopPlayId: Int,
                duration: Long,
                mCurrentProgress: Long
            ) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onSoundPlayComplete(
                        stopPlayId,
                        duration,
                        mCurrentProgress,
                        currSound
                    )
                }
            }

            override fun onSeekComplete(stopPlayId: Int, mCurrentProgress: Long) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onSeekComplete(
                        stopPlayId,
                        mCurrentProgress,
                        currSound
                    )
                }
            }

            // onSoundSwitch forwards the service's two tracks instead of appending currSound.
            override fun onSoundSwitch(
                stopPlayId: Int,
                duration: Long,
                mCurrentProgress: Long,
                lastModel: Track?,
                curModel: Track?
            ) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onSoundSwitch(
                        stopPlayId,
                        duration,
                        mCurrentProgress,
                        lastModel,
                        curModel
                    )
                }
            }

            override fun onError(errorId: Int, duration: Long, mCurrentProgress: Long) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onError(
                        errorId,
                        duration,
                        mCurrentProgress,
                        currSound
                    )
                }
            }

            override fun onCartonBegin(
                stopPlayId: Int,
                duration: Long,
                mCurrentProgress: Long
            ) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onCartonBegin(
                        stopPlayId,
                        duration,
                        mCurrentProgress,
                        currSound
                    )
                }
            }

            override fun onCartonEnd(
                stopPlayId: Int,
                duration: Long,
                mCurrentProgress: Long
            ) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onCartonEnd(
                        stopPlayId,
                        duration,
                        mCurrentProgress,
                        currSound
                    )
                }
            }

            // onPrepare and onPrepared pass only the URL through, with no track appended.
            override fun onPrepare(url: String?) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onPrepare(url)
                }
            }

            override fun onPrepared(url: String?) {
                if (mIKsPlayerEventDataAnalysisListener != null) {
                    mIKsPlayerEventDataAnalysisListener!!.onPrepared(url)
                }
            }
        }

    private var mIKsPlayerCartonEventDispatcherStub: IKsPlayerCartonDispatcher.Stub =
        object : IKsPlayerCartonDispatcher.Stub() {
            // Carton begin and end carry no data and go straight to mIKsPlayerCartonListener on
            // the calling thread.
            override fun onCartonBegin() {
                if (mIKsPlayerCartonListener != null) {
                    mIKsPlayerCartonListener!!.onCartonBegin()
                }
            }

            override fun onCartonEnd() {
                if (mIKsPlayerCartonListener != null) {
                    mIKsPlayerCartonListener!!.onCartonEnd()
                }
            }
        }

    /**
     * 与服务端建立链接的监听
     */
    fun addOnConnectedListerner(l: IConnectListener?) {
        // Null is ignored and the set drops duplicates, so adding the same listener twice still
        // gives one onConnected per connection.
        if (l != null) {
            mConnectListenerSet.add(l)
        }
    }

    /**
     * Removing a null or absent listener leaves the set unchanged.
     */
    fun removeOnConnectedListerner(l: IConnectListener?) {
        mConnectListenerSet.remove(l)
    }

    /**
     * false when disconnected, when the stub is missing or when the remote call throws; otherwise
     * the service's answer is returned unchanged.
     */
    fun permutePlayList(): Boolean {
        var ret = false
        if (checkConnectionStatus()) {
            try {
                if (mPlayerStub != null) {
                    ret = mPlayerStub!!.permutePlayList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ret
    }

    /**
     * true 顺序
     * false 乱序
     */
    val playListOrder: Boolean
        get() {
            // A disconnected manager and a throwing call both report true, the sequential value
            // per the KDoc.
            var order = true
            if (isConnectedStatus) {
                try {
                    order = mPlayerStub?.getPlayListOrder() ?: false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return order
        }

    /**
     * 获取下次播放列表数据
     */
    fun getNextPlayList() {
        // Only sends the request; nothing comes back through this method, and while disconnected
        // nothing is sent and, since isConnectedStatus has no side effects, no rebind starts.
        if (!isConnectedStatus) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.getNextPlayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取上次播放列表数据
     */
    fun getPrePlayList() {
        if (!isConnectedStatus) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.getPrePlayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPlayerStatus(): Int {
        // 7 is returned when disconnected or when the remote call throws; any other value is the
        // service's answer unchanged.
        var status = 7
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    status = mPlayerStub!!.getPlayerStatus()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return status
    }

    val currentIndex: Int
        get() {
            // -1 when disconnected or when the call fails.
            var index = -1
            if (isConnectedStatus) {
                try {
                    if (mPlayerStub != null) {
                        index = mPlayerStub!!.getCurrIndex()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return index
        }
    val currSound: Track?
        get() = getCurrSound(true)

    /**
     * With useCache and a non-null mCurModel the cached model is returned without a remote call;
     * otherwise it asks for the track at the service's current index, using -1 as the index if the
     * stub is gone between the two calls.
     */
    private fun getCurrSound(useCache: Boolean): Track? {
        var model: Track? = null
        if (isConnectedStatus) {
            model = if (mCurModel != null && useCache) {
                // mCurModel must hold a Track here, because this cast sits outside the try block.
                transToOtherPlayableModel(mCurModel as Track)
            } else {
                try {
                    val track = if (mPlayerStub != null) {
                        mPlayerStub!!.getTrack(mPlayerStub?.getCurrIndex() ?: -1)
                    } else {
                        null
                    }
                    transToOtherPlayableModel(track)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
        return model
    }

    /**
     * Passes the model through when connected and returns null otherwise; because it uses
     * checkConnectionStatus, a dropped connection also starts a rebind.
     */
    private fun transToOtherPlayableModel(model: Track?): Track? {
        return if (!checkConnectionStatus()) {
            null
        } else {
            model
        }
    }

    /**
     * While disconnected this only triggers a reconnect, and the command is lost rather than
     * queued; the same holds for every method guarded by checkConnectionStatus.
     */
    fun play() {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.startPlay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val playCurrPositon: Long
        get() {
            // 0 when disconnected or on failure; the unit is whatever the service reports.
            var ret = 0L
            if (isConnectedStatus) {
                try {
                    if (mPlayerStub != null) {
                        ret = mPlayerStub!!.getPlayCurrPosition()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return ret
        }

    /**
     * Starts the track at index from position 0.
     */
    fun play(index: Int) {
        play(index, 0)
    }

    fun play(index: Int, position: Long) {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.play(index, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pause() {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.pausePlay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.stopPlay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playPre() {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.playPre()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playNext() {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.playNext()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The mode crosses the binder as its toString text, which getPlayMode later turns back into a
     * PlayMode with valueOf.
     */
    fun setPlayMode(playMode: PlayMode) {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.setPlayMode(playMode.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Falls back to PLAY_MODEL_LIST when disconnected, when the service returns null, or when
     * valueOf rejects the returned name.
     */
    fun getPlayMode(): PlayMode {
        var mode = PlayMode.PLAY_MODEL_LIST
        if (!isConnectedStatus) {
            return mode
        }
        try {
            var modeName = PlayMode.PLAY_MODEL_LIST.toString()
            if (mPlayerStub != null) {
                modeName = mPlayerStub!!.getPlayMode() ?: PlayMode.PLAY_MODEL_LIST.toString()
            }
            mode = PlayMode.valueOf(modeName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mode
    }

    /**
     * Pulls the list in pages of 30 and rebuilds mCachedPlayList on each call. With 65 tracks,
     * pages 0 and 1 add 30 each and page 2 adds 5, which is under 30 and ends the loop; with
     * exactly 60, a third page that is short or null is needed to stop.
     */
    fun getPlayList(): List<Track>? {
        if (!isConnectedStatus) {
            return null
        }
        mCachedPlayList = ArrayList()
        try {
            var pageIndex = 0
            while (true) {
                if (mPlayerStub != null) {
                    val list = mPlayerStub!!.getPlayList(pageIndex)
                    // A null page ends the loop and keeps the pages collected so far; an exception
                    // does the same, so null is returned only when disconnected.
                    if (list == null) {
                        break
                    }
                    mCachedPlayList?.addAll(list)
                    if (list.size < 30) {
                        break
                    }
                } else {
                    break
                }
                pageIndex++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mCachedPlayList
    }

    fun getPlayListSize(): Int {
        var count = 0
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    count = mPlayerStub!!.getPlayListSize()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return count
    }

    /**
     * null when disconnected or when the remote call throws.
     */
    fun getTrack(index: Int): Track? {
        var model: Track? = null
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    model = mPlayerStub!!.getTrack(index)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return model
    }

    /**
     * 设置播放列表
     */
    fun playList(list: List<Track>?, playIndex: Int, position: Long = 0) {
        if (!checkConnectionStatus()) {
            return
        }
        if (list != null && !list.isEmpty()) {
            setPlayList(null, list, playIndex, position, true)
        }
    }

    /**
     * 设置播放列表
     */
    fun setPlayList(list: List<Track>?, playIndex: Int, position: Long = 0) {
        if (!checkConnectionStatus()) {
            return
        }
        if (list != null && !list.isEmpty()) {
            setPlayList(null, list, playIndex, position, false)
        }
    }

    /**
     * Uploads in chunks of 30: the first chunk replaces the list through setPlayList and later
     * ones append with addPlayList. With 75 tracks, count is 2, so 0..30 and 30..60 go first, then
     * remains 15 sends 60..75.
     */
    private fun setPlayList(
        paramsMap: Map<String, String>?,
        list: List<Track>?,
        playIndex: Int,
        position: Long = 0,
        isForcePlay: Boolean
    ) {
        if (!checkConnectionStatus() || list == null) {
            return
        }
        try {
            val size = list.size
            // Fewer than 30 tracks go as one call; exactly 30 takes the chunked branch with count
            // 1 and no remainder.
            if (size < 30) {
                if (mPlayerStub != null) {
                    mPlayerStub!!.setPlayList(paramsMap, list)
                }
            } else {
                val count = size / 30
                for (i in 0 until count) {
                    if (i == 0) {
                        if (mPlayerStub != null) {
                            mPlayerStub!!.setPlayList(
                                paramsMap,
                                list.subList(i * 30, i * 30 + 30)
                            )
                        }
                    } else {
                        if (mPlayerStub != null) {
                            mPlayerStub!!.addPlayList(list.subList(i * 30, i * 30 + 30))
                        }
                    }
                }
                val remains = size % 30
                if (remains != 0) {
                    // fromIndex equals count * 30, the first index not yet sent; with 75 tracks
                    // that is 60.
                    val fromIndex = 30 * (size / 30)
                    if (mPlayerStub != null) {
                        mPlayerStub!!.addPlayList(list.subList(fromIndex, fromIndex + remains))
                    }
                }
            }
            // The index is applied only after every chunk has been sent, so playIndex may point
            // into any chunk of the list.
            if (isForcePlay) {
                if (mPlayerStub != null) {
                    mPlayerStub!!.play(playIndex, position)
                }
            } else {
                if (mPlayerStub != null) {
                    mPlayerStub!!.setPlayIndex(playIndex)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * false when disconnected or on failure.
     */
    fun isPlaying(): Boolean {
        var playing = false
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    playing = mPlayerStub!!.isPlaying()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return playing
    }

    /**
     * Disconnected gives false, but a failed remote call gives true, so a previous track counts as
     * available when the service could not answer; hasNextSound follows the same rule.
     */
    fun hasPreSound(): Boolean {
        var hasPre = false
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    hasPre = mPlayerStub!!.hasPreSound()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                hasPre = true
            }
        }
        return hasPre
    }

    fun hasNextSound(): Boolean {
        var hasNext = false
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    hasNext = mPlayerStub!!.hasNextSound()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                hasNext = true
            }
        }
        return hasNext
    }

    /**
     * 0 when disconnected or on failure; seekToByPercent and the disconnect handler both read this
     * getter.
     */
    val duration: Long
        get() {
            var d = 0L
            if (isConnectedStatus) {
                try {
                    if (mPlayerStub != null) {
                        d = mPlayerStub!!.getDuration()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return d
        }

    /**
     * per is a fraction of the duration, not a percentage: duration 200000 and per 0.25 give
     * 50000. While disconnected the duration is 0, so the target is 0 and seekTo only starts a
     * reconnect.
     */
    fun seekToByPercent(per: Float) {
        val d = duration
        val pos = (d * per).toLong()
        seekTo(pos)
    }

    fun seekTo(pos: Long) {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.seekTo(pos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A false answer or a thrown call keeps mCurModel, so currSound keeps returning the cached
     * track.
     */
    fun updateTrackInPlayList(track: Track?) {
        if (!isConnectedStatus) {
            return
        }
        var res = false
        try {
            if (mPlayerStub != null) {
                res = mPlayerStub!!.updateTrackInPlayList(track)
            }
            if (res) {
                // 只要数据被修改了，就把这个缓存置为null，避免curSount()方法取值错误
                mCurModel = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * null when disconnected or on failure.
     */
    val curPlayUrl: String?
        get() {
            var url: String? = null
            if (isConnectedStatus) {
                try {
                    if (mPlayerStub != null) {
                        url = mPlayerStub!!.getCurPlayUrl()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return url
        }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.setVolume(leftVolume, rightVolume)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This call, removeListByIndex and needContinuePlay check isConnectedStatus, so a dead
     * connection drops them without starting a rebind, unlike the playback commands.
     */
    fun resetPlayList() {
        if (!isConnectedStatus) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.resetPlayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun removeListByIndex(currentIndex: Int) {
        if (!isConnectedStatus) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.removeListByIndex(currentIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun needContinuePlay(flag: Boolean) {
        if (!isConnectedStatus) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.needContinuePlay(flag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pausePlayInMillis(delayMillis: Long) {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.pausePlayInMillis(delayMillis)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These three queries catch only RemoteException, so any other exception from the stub reaches
     * the caller; false is the default for disconnected and failed calls.
     */
    fun hasNextPlayList(): Boolean {
        var hasNext = false
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    hasNext = mPlayerStub!!.haveNextPlayList()
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        return hasNext
    }

    fun hasPrePlayList(): Boolean {
        var hasPre = false
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    hasPre = mPlayerStub!!.havePrePlayList()
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        return hasPre
    }

    fun isBuffering(): Boolean {
        var buffering = false
        if (isConnectedStatus) {
            try {
                if (mPlayerStub != null) {
                    buffering = mPlayerStub!!.isBuffering()
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        return buffering
    }

    /**
     * Sends the whole list in a single addPlayList call, without the 30-track chunking used by
     * setPlayList; a null list is passed on as it is.
     */
    fun addTracksToPlayList(nextList: List<Track>?) {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.addPlayList(nextList)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like addTracksToPlayList, one remote call with no chunking.
     */
    fun insertTracksToPlayListHead(nextList: List<Track>?) {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.insertPlayListHead(nextList)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun resetPlayer() {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.resetPlayer()
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 0 when disconnected, without a stub or on any exception; going through checkConnectionStatus
     * means a disconnected call also starts a reconnect.
     */
    fun getCurrentTrackPlayedDuration(): Long {
        if (!checkConnectionStatus()) {
            return 0
        }
        try {
            return if (mPlayerStub != null) {
                mPlayerStub!!.getCurrentTrackPlayedDuration()
            } else 0
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun setPlayerEventTime(value: Long) {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.setPlayerEventTime(value)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * playerEventTime and playerEventId are queries that still use checkConnectionStatus, so
     * reading them while disconnected starts a reconnect and gives 0.
     */
    val playerEventTime: Long
        get() {
            if (!checkConnectionStatus()) {
                return 0
            }
            try {
                if (mPlayerStub != null) {
                    return mPlayerStub!!.getPlayerEventTime()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return 0
        }

    val playerEventId: Int
        get() {
            if (!checkConnectionStatus()) {
                return 0
            }
            try {
                if (mPlayerStub != null) {
                    return mPlayerStub!!.getPlayerEventId()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return 0
        }

    fun manualChangePauseStaus() {
        if (!checkConnectionStatus()) {
            return
        }
        try {
            if (mPlayerStub != null) {
                mPlayerStub!!.manualChangePauseStaus()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Check with no side effects: true only after onServiceConnected has run, while a stub is held
     * and its binder is alive.
     */
    private val isConnectedStatus: Boolean
        private get() = mConnected && mPlayerStub != null && mPlayerStub!!.asBinder() != null && mPlayerStub!!.asBinder()
            .isBinderAlive

    // 未连接时会尝试重新启动并绑定服务
    private fun checkConnectionStatus(): Boolean {
        // Same test as isConnectedStatus; on failure it re-runs init with the stored notification
        // and isOnlyStartPlayService true and still returns false, so the current call is dropped
        // and only calls after the next onServiceConnected can succeed.
        return if (mConnected && mPlayerStub != null && mPlayerStub!!.asBinder() != null && mPlayerStub!!.asBinder()
                .isBinderAlive
        ) {
            true
        } else {
            init(mNotificationId, mNotification, true)
            false
        }
    }

    /**
     * Fire-and-forget on GlobalScope: the job is tied to no lifecycle here, and neither release
     * nor unBind cancels it.
     */
    private fun getInnerHlsUlr(track: Track?, map: HashMap<String, Any>?) {
        GlobalScope.launch(
            Dispatchers.IO,
            block = InnerHlsUlrLoader(
                ksPlayerManager = this,
                track = track,
                map = map
            )
        )
    }

    /**
     * Runs on the main thread through UIHandler; the copy-on-write list iterates over a snapshot,
     * so a listener that removes itself during the callback does not disturb the loop.
     */
    private fun handlerOnPlayProgress(currentPos: Long, duration: Long) {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onPlayProgress(currentPos, duration)
            }
        }
    }

    private fun handlerOnBufferProgress(progress: Int) {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onBufferProgress(progress)
            }
        }
    }

    private fun handlerOnBufferingStop() {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onBufferingStop()
            }
        }
    }

    private fun handlerOnBufferingStart() {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onBufferingStart()
            }
        }
    }

    private fun handlerOnSoundSwitch(lastModel: Track?, curModel: Track?) {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onSoundSwitch(lastModel, curModel)
            }
        }
    }

    private fun handlerOnSoundPrepared() {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onSoundPrepared()
            }
        }
    }

    private fun handlerOnSoundPlayComplete() {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onSoundPlayComplete()
            }
        }
    }

    private fun handlerOnPlayStop() {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onPlayStop()
            }
        }
    }

    private fun handlerOnPlayPause() {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onPlayPause()
            }
        }
    }

    private fun handlerOnPlayStart() {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onPlayStart()
            }
        }
    }

    private fun handlerOnError(model: KsPlayerException?) {
        if (mIKsPlayerStatusListeners != null) {
            for (l in mIKsPlayerStatusListeners) {
                l?.onError(model)
            }
        }
    }

    /**
     * Close events go to the single business listener, not to the status listeners; nothing
     * happens if none is set.
     */
    private fun handlerCloseApp() {
        if (mIXmCommonBusinessHandle != null) {
            mIXmCommonBusinessHandle!!.closeApp()
        }
    }

    /**
     * Bound to the main looper by the init block and holding the manager weakly, so messages
     * handled after the manager has been collected are dropped.
     */
    internal class UIHandler(ksPlayerManager: KsPlayerManager, looper: Looper) :
        Handler(looper) {
        var ksPlayerManagerWeakReference: WeakReference<KsPlayerManager?>? =
            WeakReference(ksPlayerManager)

        fun getKsPlayerManager(): KsPlayerManager? {
            return ksPlayerManagerWeakReference?.get()
        }

        /**
         * Dispatches on msg.what; each obj cast must match the type the matching binder callback
         * stored, or a ClassCastException is thrown on the main thread.
         */
        @Suppress("UNCHECKED_CAST")
        override fun handleMessage(msg: Message) {
            if (msg.what == TRANSCATION_ONPLAYSTART) {
                getKsPlayerManager()?.handlerOnPlayStart()
            } else if (msg.what == TRANSCATION_ONPLAYPAUSE) {
                getKsPlayerManager()?.handlerOnPlayPause()
            } else if (msg.what == TRANSCATION_ONPLAYSTOP) {
                getKsPlayerManager()?.handlerOnPlayStop()
            } else if (msg.what == TRANSCATION_ONSOUNDPLAYCOMPLETE) {
                getKsPlayerManager()?.handlerOnSoundPlayComplete()
            } else if (msg.what == TRANSCATION_ONSOUNDPREPARED) {
                getKsPlayerManager()?.handlerOnSoundPrepared()
            } else if (msg.what == TRANSCATION_ONSOUNDSWITCH) {
                val obj = msg.obj as Array<Track?>
                getKsPlayerManager()?.handlerOnSoundSwitch(obj[0], obj[1] )
            } else if (msg.what == TRANSCATION_ONBUFFERINGSTART) {
                getKsPlayerManager()?.handlerOnBufferingStart()
            } else if (msg.what == TRANSCATION_ONBUFFERINGSTOP) {
                getKsPlayerManager()?.handlerOnBufferingStop()
            } else if (msg.what == TRANSCATION_ONBUFFERPROGRESS) {
                val progress = msg.obj as Int
                getKsPlayerManager()?.handlerOnBufferProgress(
                    progress
                )
            } else if (msg.what == TRANSCATION_ONPLAYPROGRESS) {
                val obj = msg.obj as Array<Long>
                val currentPos = obj[0]
                val duration = obj[1]
                getKsPlayerManager()?.handlerOnPlayProgress(
                    currentPos,
                    duration
                )
            } else if (msg.what == TRANSCATION_ONERROR) {
                // This is a nullable cast, so an onError carrying a null model still reaches the
                // listeners.
                val model = msg.obj as KsPlayerException?
                getKsPlayerManager()?.handlerOnError(model)
            } else if (msg.what == TRANSCATION_CLOSEAPP) {
                getKsPlayerManager()?.handlerCloseApp()
            }
        }

    }

    /**
     * Runs after all property initializers above, so mConn and the stubs already exist. Only the
     * application context is kept, so an activity passed in is not retained; a null context leaves
     * mAppCtx null and every init returns immediately.
     */
    init {
        mAppCtx = context?.applicationContext
        mUiHandler = UIHandler(this, Looper.getMainLooper())
    }

    /**
     * onConnected fires from onServiceConnected on each successful connection, reconnections
     * included.
     */
    interface IConnectListener {
        fun onConnected()
    }

    /**
     * Adds onDisconnected, which onServiceDisconnected calls only for listeners of this subtype.
     */
    interface IConnectAndDisConnectListener : IConnectListener {
        fun onDisconnected()
    }
}
