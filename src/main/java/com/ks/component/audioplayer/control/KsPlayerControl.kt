/*
 * Wraps one IMediaPlayer in an integer state machine that drives loading, playback, pausing,
 * seeking, stopping and release, and passes engine events on to status, stall, seek and analytics
 * listeners. A call to init or one of its two wrappers stores a URL and a start offset and moves
 * to preparing. The engine's prepared callback then calls play, which applies the pending offset
 * as a muted seek delayed by 100 ms. After such a seek, a 5 s CountDownTimer and the position
 * listener bring the volume back to full. A 500 ms main-thread runnable reports progress and adds
 * played time to two fields shared by all instances.
 */
package com.ks.component.audioplayer.control

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ks.component.audioplayer.data.exception.KsPlayerException
import com.ks.component.audioplayer.data.protocol.PlayableModel
import com.ks.component.audioplayer.player.KsMediaPlayerFactory
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerCartonDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDataAnalysisDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerSeekDispatcher
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerStatusListener
import com.ks.component.audioplayer.service.KsPlayerService
import com.ks.component.audioplayer.utils.KsPlayerLogUtil
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Takes a nullable context and keeps only its application context, which setupPlayer hands to the
 * factory each time a new engine is created.
 */
class KsPlayerControl(context: Context?) {
    /**
     * Companion fields are shared by every instance. mLastPostion is the last reported position,
     * used to measure increments, and mPlayedDuration is the running total of counted playback
     * time; this class only adds to it.
     */
    companion object{
        var mLastPostion = 0L
        var mPlayedDuration = 0L
    }

    /**
     * 0 idle, 1 initialized, 2 prepared, 3 playing, 4 stopped,
     * 5 paused, 6 completed, 7 error, 8 released, 9 preparing
     */
    @Volatile
    private var mState: Int = 0
    /**
     * Set and cleared only by the info callback on the buffering start and end codes; isBuffering
     * reports it.
     */
    private var mBuffering = false
    /**
     * Guards the progress runnable so at most one copy is queued; start and stop change it
     * together with posting or removing the runnable.
     */
    private var bProgressing = false
    /**
     * is seek to loaction
     */
    private var isSeek = false

    /**
     * is AudioTrack发生变化状态
     */
    private var isAudioTrackChangeState = false
    /**
     * Engine duration captured in onPrepared and zeroed on a new data source or an empty URL, so
     * getDuration returns 0 until prepare finishes.
     */
    private var mDuration = 0L

    /**
     * Null until the first data source is loaded and again after release; every use goes through a
     * null check or a safe call.
     */
    private var mMediaPlayer: IMediaPlayer? = null
    /**
     * URL of the current data source. init compares against it to decide whether to reuse the
     * engine, and it is cleared on reset or an empty URL so the next init loads fresh.
     */
    private var mLastUrl: String? = null
    /**
     * Pending start offset: play applies it once when it is positive and then sets it to 0, and
     * seekTo clears or replaces it.
     */
    private var mOffset = 0L//跳转进度
    /**
     * Target of the latest seek. The delayed runnable reads it when it fires, so only the last of
     * several seeks within 100 ms is carried out; onSeekComplete copies it into mLastPostion when
     * isSeek is set.
     */
    private var mSeekToPosition = 0L
    /**
     * Updated by init, by seekTo while preparing and by each progress report that reaches the
     * status listener.
     */
    private var mCurrOffset = 0L //当前播放进度
    /**
     * player status listener
     */
    private var mPlayerStatusListener: IKsPlayerStatusListener? = null
    /**
     * player carton listener
     */
    private var mPlayerCartonListener: IKsPlayerCartonDispatcher? = null
    /**
     * Told the target position when a seek started by seekTo completes.
     */
    private var mPlaySeekListener: IKsPlayerSeekDispatcher? = null
    /**
     * Receives onPrepare when a source is loaded, onPrepared from the engine and onSeekComplete
     * for seekTo seeks.
     */
    private var mIKsPlayerEventDataAnalysisDispatcher: IKsPlayerEventDataAnalysisDispatcher? = null
    /**
     * whether to start playing once prepared
     */
    private var mShouldPlay = true
    private var mAppCxt: Context? = null
    /**
     * Captured from the service's play-list control on every new data source and cleared in init;
     * seekTo returns false while it is null.
     */
    private var mRealPlayableModel: PlayableModel? = null

    /**
     * seek时使用渐变音量的方式
     */
    private var seekToValue = 0L

    /**
     * Created once in init. It is restarted for each non-zero seek to poll the position every 50
     * ms for up to 5 s, so the fade runs while progress reports are stopped. It is cancelled by
     * init, release, a zero seek and the end of the fade.
     */
    private val countDownTimer: CountDownTimer?

    private var mSeekToUseVolumeHandler: Handler?
    private var mSeekToUseVolumeRunnable: Runnable? = null

    /**
     * Posts the first progress report after delay ms. A call while reports are already running is
     * ignored, so onSeekComplete and play cannot double the 500 ms cadence.
     */
    private fun startProgressCallback(delay: Long) {
        if (!bProgressing) {
            KsPlayerLogUtil.e("startProgressCallback  === $mState")
            bProgressing = true
            mProgressHandler?.postDelayed(mProgressRunnable, delay)
        }
    }

    /**
     * Removing only when the flag is set keeps the flag and the handler queue in step.
     */
    private fun stopProgressCallback() {
        if (bProgressing) {
            bProgressing = false
            mProgressHandler?.removeCallbacks(mProgressRunnable)
        }
    }

    /**
     * Performs the actual seek. A target of 0 needs no fade, so volume goes to full at once. Any
     * other target mutes first, records seekToValue for the fade in onPositionChange, and restarts
     * the timer so the position is polled while the engine lands.
     */
    private fun seekToUseVolumeReal(seekTo: Long) {
        if (seekTo == 0L) {
            countDownTimer?.cancel()
            mMediaPlayer?.setVolume(1f, 1f)
            mMediaPlayer?.seekTo(seekTo)
        } else {
            mMediaPlayer?.setVolume(0f, 0f)
            seekToValue = seekTo
            mMediaPlayer?.seekTo(seekToValue)
            countDownTimer?.cancel()
            countDownTimer?.start()
        }

    }

    /**
     * Debounces seeks: progress reports stop so a stale position is not sent, any queued seek is
     * dropped, and the real seek runs on the main thread 100 ms later with whatever
     * mSeekToPosition holds then. For example, seekTo(5000) then seekTo(8000) 40 ms apart seek
     * once, to 8000.
     */
    private fun seekToUseVolume(seekTo: Long) {
        stopProgressCallback()
        mSeekToPosition = seekTo
        mSeekToUseVolumeHandler?.removeCallbacks(mSeekToUseVolumeRunnable)
        mSeekToUseVolumeHandler?.postDelayed(mSeekToUseVolumeRunnable, 100)
    }

    fun setPlayerStatusListener(listener: IKsPlayerStatusListener) {
        mPlayerStatusListener = listener
    }

    fun setPlayerCartonListener(listener: IKsPlayerCartonDispatcher?) {
        mPlayerCartonListener = listener
    }

    /**
     * Clears the fade value and builds the timer, handler and runnable; none of these is rebuilt
     * later, so they outlive every engine instance.
     */
    init {
        mAppCxt = context?.applicationContext
        mRealPlayableModel = null
        seekToValue = 0
        countDownTimer = object : CountDownTimer(5000, 50) {
            override fun onTick(millisUntilFinished: Long) {
                // Feeds the engine position into the same listener the engine uses, which lets the
                // fade logic there advance every 50 ms.
                if (mOnPositionChangeListener != null && mMediaPlayer != null) {
                    mOnPositionChangeListener!!.onPositionChange(
                        mMediaPlayer!!, mMediaPlayer!!.getCurrentPosition()
                    )
                }
            }

            override fun onFinish() {

            }
        }
        mSeekToUseVolumeHandler = Handler(Looper.getMainLooper())
        mSeekToUseVolumeRunnable = object : Runnable {
            override fun run() {
                seekToUseVolumeReal(mSeekToPosition)
            }
        }
    }



    /**
     * 暂停播放
     *
     * @return
     */
    fun pause(shallNotifyListener: Boolean/*是否执行通知*/): Boolean {
        // A pause takes effect only while playing, or while a seek started from playing is still
        // in flight. In any other state it only clears mShouldPlay, so a pending prepare will not
        // auto-start, and returns false. Progress reports are not stopped here; pause() does that.
        var r = false
        if (mState == 3 || (mState == 9 && isPlaying())) {
            mMediaPlayer?.pause()
            mState = 5
            r = true
            if (mPlayerStatusListener != null && shallNotifyListener) {
                mPlayerStatusListener!!.onPlayPause()
            }
        } else {
            setShouldPlay(false)
        }
        return r
    }

    /**
     * 重置MediaPlayer
     */
    fun resetMediaPlayer() {
        // Without an engine nothing changes. With one, state returns to idle and the URL is
        // forgotten, so the next init reloads the source even for the same URL.
        if (mMediaPlayer != null) {
            mMediaPlayer!!.reset()
            mState = 0
            mLastUrl = null
        }
    }

    /**
     * Stops progress reports first and always lets the status listener hear about a successful
     * pause.
     */
    fun pause(): Boolean {
        stopProgressCallback()
        return pause(true)
    }

    /**
     * 配置播放器，并自动播放
     *
     * @param url
     * @param offset
     * @return
     */
    fun initAndPlay(url: String?, offset: Long): Boolean {
        // Setting the flag before init lets onPrepared, or the same-URL branch for prepared and
        // completed states, start playback.
        mShouldPlay = true
        return init(url, offset)
    }

    fun init(url: String?, offset: Long): Boolean {
        isAudioTrackChangeState=false
        // The literal string null counts as empty. The engine is reset to idle, the status
        // listener gets a KsPlayerException, and init returns false without touching the offsets.
        if (TextUtils.isEmpty(url) || "null" == url) {
            mLastUrl = null
            if (mMediaPlayer != null) {
                mMediaPlayer!!.reset()
                mState = 0
                mDuration = 0L
            }
            if (mPlayerStatusListener != null) {
                mPlayerStatusListener!!.onError(
                    KsPlayerException(
                        612,
                        0
                    )
                )
            }
            return false
        }
        // Any fade from an earlier seek is dropped and volume restored before the new source or
        // state is handled.
        if (countDownTimer != null) {
            countDownTimer.cancel()
        }
        seekToValue = 0
        if (mMediaPlayer != null) {
            mMediaPlayer!!.setVolume(1f, 1f)
        }
        // Both offsets are stored before branching, so play applies mOffset on whichever path
        // reaches it. For example, initAndPlay(url, 30000) prepares, and onPrepared calls play,
        // which queues a faded seek to 30000.
        mOffset = offset
        mCurrOffset = offset
        //如果该次url与上次url一样
        if (!TextUtils.isEmpty(mLastUrl) && url.equals(mLastUrl)) {
            // Same URL: idle, stopped, error and released states reload the source, and
            // initialized only prepares. Paused resumes even when mShouldPlay is false, while
            // prepared and completed start only when it is true; playing and preparing are left
            // alone.
            when (mState) {
                0, 4, 7, 8 -> initPlayerDataSource()
                1 -> {
                    mMediaPlayer?.prepareAsync()
                    mState = 9
                }
                5 -> {
                    play()
                }
                2, 6 -> {
                    if (mShouldPlay) {
                        play()
                    }
                }
                else -> {
                }
            }
        } else {
            // New URL: remember it and load it, reusing the engine if one exists.
            mLastUrl = url
            initPlayerDataSource()
        }
        return true
    }

    /**
     * Loads mLastUrl. The first time it creates and wires an engine; after that it resets the
     * existing one and reattaches the callbacks when the factory's player mode is false. State
     * passes through 1 to 9 within this call, so callers always see preparing afterwards.
     */
    private fun initPlayerDataSource() {
        mIKsPlayerEventDataAnalysisDispatcher?.onPrepare(mLastUrl)

        if (mMediaPlayer == null) {
            mMediaPlayer = setupPlayer()
        } else {

            mMediaPlayer!!.reset()
            if (!KsMediaPlayerFactory.getPlayerMode()) {
                registListener()
            }
        }
        mMediaPlayer?.setDataSource(mLastUrl)
        mState = 1
        mMediaPlayer?.prepareAsync()
        mState = 9
        mDuration = 0L
        // Snapshot for seekTo's guard; null when the service or its play-list control is absent.
        mRealPlayableModel = KsPlayerService.getPlayerSrvice()?.getPlayListControl()?.getCurrentPlayableModel()

    }

    private var mProgressHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Reports the engine position every 500 ms on the main thread through the position listener,
     * or 0 without an engine. It reposts itself until stopProgressCallback removes it.
     */
    private var mProgressRunnable = object : Runnable {
        override fun run() {
            KsPlayerLogUtil.e("onProgress = ${mMediaPlayer?.currentPosition} ${mMediaPlayer?.isPlaying}")
            if (mOnPositionChangeListener != null) {
                mOnPositionChangeListener!!.onPositionChange(
                    mMediaPlayer, mMediaPlayer?.currentPosition ?: 0
                )
            }
            mProgressHandler?.postDelayed(this, 500)
        }
    }

    /**
     * Built once in initMediaPlayerListener. It receives engine position events plus both polling
     * sources above, and carries the fade and played-time logic.
     */
    private var mOnPositionChangeListener: IMediaPlayer.OnPositionChangeListener? = null

    /**
     * Creates the engine through the factory with the application context, builds the callback
     * objects if needed and attaches them.
     */
    private fun setupPlayer(): IMediaPlayer? {
        mMediaPlayer = KsMediaPlayerFactory.getMediaPlayer(mAppCxt)
        initMediaPlayerListener()
        registListener()
        return mMediaPlayer
    }

    /**
     * Each callback object is created only while still null, so the same instances serve every
     * engine this controller creates.
     */
    private fun initMediaPlayerListener() {
        if (mOnCompletionListener == null) {
            mOnCompletionListener = object : IMediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: IMediaPlayer) {
                    onCompletionRetryCount = 0L
                    // The completed state lets play restart the engine and seekTo resume from the
                    // end.
                    mState = 6
                    if (mPlayerStatusListener != null) {
                        mPlayerStatusListener!!.onSoundPlayComplete()
                    }
                }
            }
        }
        if (mOnPreparedListener == null) {
            mOnPreparedListener = object : IMediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: IMediaPlayer) {
                    // Prepared is the state play needs to start the engine directly.
                    mState = 2
                    KsPlayerLogUtil.e("onProgress prepare = ${mp?.currentPosition} ${mp.isPlaying}")
                    mDuration = mp.duration

                    mIKsPlayerEventDataAnalysisDispatcher?.onPrepared(mLastUrl)

                    if (mPlayerStatusListener != null) {
                        mPlayerStatusListener!!.onSoundPrepared()
                    }

                    // One-shot suppression: when auto-play was off, the flag returns to true, so
                    // the next prepare starts playback unless it is cleared again.
                    if (mShouldPlay) {
                        play()
                    } else {
                        mShouldPlay = true
                    }
                }
            }
        }
        if (mOnSeekCompleteListener == null) {
            mOnSeekCompleteListener = object : IMediaPlayer.OnSeekCompleteListener {
                override fun onSeekComplete(mp: IMediaPlayer) {
                    // Progress reports resume as soon as the engine lands; if play already
                    // restarted them, this does nothing.
                    startProgressCallback(0)
                    // Only a seek started while playing (state 9) counts as playing once the seek
                    // lands; paused and prepared states are kept.
                    if (mState == 9) {
                        mState = 3
                    }
                    // Only seeks started by seekTo notify here; offset seeks queued by play do not
                    // set isSeek. Moving mLastPostion to the target keeps the jump itself out of
                    // mPlayedDuration.
                    if (isSeek) {
                        mLastPostion=mSeekToPosition
                        mIKsPlayerEventDataAnalysisDispatcher?.onSeekComplete(
                            KsPlayerService.mCurPlayerEventId, getCurrentPos()
                        )
                        mPlaySeekListener?.onSeekComplete(mSeekToPosition)
                        isSeek = false
                    }
                }
            }
        }
        if (mOnCartonListener == null) {
            mOnCartonListener = object : IMediaPlayer.OnCartonListener {
                // Stall start and end go both to the registered dispatcher and to the running
                // service, and are reported as handled.
                override fun onCartonBegin(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
                    mPlayerCartonListener?.onCartonBegin()
                    KsPlayerService.getPlayerSrvice()?.onCartonBegin()
                    return true
                }

                override fun onCartonEnd(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
                    mPlayerCartonListener?.onCartonEnd()
                    KsPlayerService.getPlayerSrvice()?.onCartonEnd()
                    return true
                }
            }
        }


        if (mOnErrorListener == null) {
            mOnErrorListener = object : IMediaPlayer.OnErrorListener {
                override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
                    // An error stops progress reports, and state 7 makes the next init with the
                    // same URL reload the source.
                    stopProgressCallback()
                    mState = 7
                    if (mPlayerStatusListener != null) {
                        mPlayerStatusListener!!.onError(KsPlayerException(what, extra))
                    }
                    return true
                }
            }
        }
        if (mOnInfoListener == null) {
            mOnInfoListener = object : IMediaPlayer.OnInfoListener {
                override fun onInfo(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
                    var processed = false
                    //ffmpeg播放器 , what：701开始缓冲 , 702：结束缓冲
                    if (what == 701 || what == 702) {
                        if (what == 701) {
                            mBuffering = true
                            processed = true
                        } else if (what == 702) {
                            mBuffering = false
                            processed = true
                        }
                        // The direction comes from mBuffering, which holds the value just set.
                        if (mPlayerStatusListener != null) {
                            if (mBuffering) {
                                mPlayerStatusListener?.onBufferingStart()
                            } else {
                                mPlayerStatusListener?.onBufferingStop()
                            }
                        }
                    }
                    return processed
                }
            }
        }
        if (mOnBufferingUpdateListener == null) {
            mOnBufferingUpdateListener = object : IMediaPlayer.OnBufferingUpdateListener {
                override fun onBufferingUpdate(mp: IMediaPlayer, percent: Int) {
                    if (mPlayerStatusListener != null) {
                        mPlayerStatusListener?.onBufferProgress(percent)
                    }
                }
            }
        }
        if (mOnPositionChangeListener == null) {
            mOnPositionChangeListener = object :
                IMediaPlayer.OnPositionChangeListener {
                override fun onPositionChange(player: IMediaPlayer?, position: Long) {
                    // 跳转后在 1 秒内逐渐恢复音量
                    if (seekToValue != 0L && position > seekToValue + 1000) {
                        countDownTimer?.cancel()
                        seekToValue = 0
                        if (mMediaPlayer != null) {
                            mMediaPlayer!!.setVolume(1f, 1f)
                        }
                    } else if (seekToValue != 0L) {
                        // With seekToValue 10000, value is 1 minus the distance from 11000 over
                        // 1000, and volume is set to 2*value-1 only above 0.5. So 10600 gives 0.6
                        // and volume 0.2, 10900 gives 0.9 and 0.8, and 10400 gives 0.4 and leaves
                        // the sound muted.
                        val value = 1 - Math.abs(seekToValue + 1000 - position) * 1.0f / 1000
                        if (value > 0.5f) {
                            val v = 2 * value - 1
                            mMediaPlayer?.setVolume(v, v)
                        }
                    }

                    // The fade above runs even without a player argument; played-time accounting
                    // needs its duration and a status listener.
                    if(player==null) return
                    val duration = player.duration
                    if (duration > 0 && mPlayerStatusListener != null) {
                        // Only forward steps of 1 to 2000 ms count as played time, so seeks,
                        // restarts and repeated positions are excluded. For example, 5000 then
                        // 5500 adds 500, while 5500 then 30000 adds nothing; either way
                        // mLastPostion moves to the new position.
                        if (1 <= (position - mLastPostion) && 2000 >= (position - mLastPostion)) {
                            mPlayedDuration += position - mLastPostion
                        }
                        mLastPostion = position
                        mPlayerStatusListener?.onPlayProgress(position, duration)
                        mCurrOffset = position
                    }
                }
            }
        }
    }

    /**
     * Attaches the shared callback objects to the current engine, after it is created and after a
     * reset in one factory mode.
     */
    private fun registListener() {
        if (mMediaPlayer == null) return
        mMediaPlayer!!.setOnBufferingUpdateListener(mOnBufferingUpdateListener)
        mMediaPlayer!!.setOnCompletionListener(mOnCompletionListener)
        mMediaPlayer!!.setOnPreparedListener(mOnPreparedListener)
        mMediaPlayer!!.setOnSeekCompleteListener(mOnSeekCompleteListener)
        mMediaPlayer!!.setOnCartonListener(mOnCartonListener)
        mMediaPlayer!!.setOnErrorListener(mOnErrorListener)
        mMediaPlayer!!.setOnInfoListener(mOnInfoListener)
        mMediaPlayer!!.setOnPositionChangeListener(mOnPositionChangeListener)
        mMediaPlayer!!.setOnPlayDataOutputListener(mOnPlayDataOutputListener)
    }

    /**
     * Detaches the callbacks so the engine being freed no longer drives state; releaseLastPlayer
     * calls it before stopping.
     */
    private fun unregistListener() {
        if (mMediaPlayer == null) return
        mMediaPlayer!!.setOnBufferingUpdateListener(null)
        mMediaPlayer!!.setOnCompletionListener(null)
        mMediaPlayer!!.setOnPreparedListener(null)
        mMediaPlayer!!.setOnSeekCompleteListener(null)
        mMediaPlayer!!.setOnErrorListener(null)
        mMediaPlayer!!.setOnInfoListener(null)
        mMediaPlayer!!.setOnPositionChangeListener(null)
        mMediaPlayer!!.setOnPlayDataOutputListener(null)
        mMediaPlayer!!.setOnCartonListener(null)
    }


    private var mOnInfoListener: IMediaPlayer.OnInfoListener? = null
    private var mOnCompletionListener: IMediaPlayer.OnCompletionListener? = null
    private var mOnPreparedListener: IMediaPlayer.OnPreparedListener? = null
    private var mOnErrorListener: IMediaPlayer.OnErrorListener? = null
    private var mOnCartonListener: IMediaPlayer.OnCartonListener? = null
    private var mOnBufferingUpdateListener: IMediaPlayer.OnBufferingUpdateListener? = null
    private var mOnSeekCompleteListener: IMediaPlayer.OnSeekCompleteListener? = null
    private var mOnPlayDataOutputListener: IMediaPlayer.OnPlayDataOutputListener? = null


    /**
     * 配置播放器，但不自动播放
     */
    fun initAndNotAutoPlay(url: String?, offset: Long): Boolean {
        // Clearing the flag makes onPrepared skip play once, and makes the same-URL branch skip
        // starting a prepared or completed engine.
        mShouldPlay = false
        return init(url, offset)
    }

    fun play(): Boolean {
        return play(false)
    }

    /**
     * Marks the intent to play first, so states that only begin preparing still auto-start in
     * onPrepared. Returns false without a service or engine, in idle and in unlisted states;
     * preparing and playing return true with nothing to do.
     */
    fun play(ignoreAudioFocus: Boolean): Boolean {
        var r = false
        setShouldPlay(true)
        val playerService = KsPlayerService.getPlayerSrvice()
        if (playerService != null && mMediaPlayer != null) {
            r = true
            if (ignoreAudioFocus) {
                playerService.setLossAudioFocus(false)
            }
            when (mState) {
                // Paused, prepared or completed: clear a stale focus-loss flag, request focus and
                // queue any pending offset as a faded seek. Then start the engine and restart
                // progress reports at once.
                5, 2, 6 -> {
                    if (playerService.isLossAudioFocus()) {
                        playerService.setLossAudioFocus(false)
                    }
                    playerService.requestAudioFocusControl()
                    // 有待跳转的进度时先跳转
                    if (mOffset > 0) {
                        seekToUseVolume(mOffset)
                        mOffset = 0
                    }
                    // Resets the progress guard so the startProgressCallback(0) below always posts
                    // afresh.
                    stopProgressCallback()
                    mState = 3
                    if (mMediaPlayer != null) {
                        mMediaPlayer!!.start()
                    }
                    if (mPlayerStatusListener != null) {
                        mPlayerStatusListener?.onPlayStart()
                    }
                    startProgressCallback(0)
                }
                0 -> {
                    r = false
                }
                1 -> {
                    mMediaPlayer?.prepareAsync()
                    mState = 9
                }
                // A stopped engine has to prepare again. onPrepared then starts playback because
                // mShouldPlay was set above, and onPlayStart goes out before that.
                4 -> {
                    mMediaPlayer?.prepareAsync()
                    mState = 9
                    if (mPlayerStatusListener != null) {
                        mPlayerStatusListener!!.onPlayStart()
                    }
                }
                9 -> {
                }
                3 -> {
                }
                else -> {
                    r = false
                }
            }
        }
        return r
    }

    fun getDuration(): Long {
        return mDuration
    }

    /**
     * Reads the engine directly rather than mCurrOffset, and returns 0 when there is no engine.
     */
    fun getCurrentPos(): Long {
        var currentPosition: Long = 0
        if (mMediaPlayer != null) {
            currentPosition = mMediaPlayer!!.currentPosition
        }
        return currentPosition
    }


    fun getPlayerState(): Int {
        return mState
    }

    fun setShouldPlay(shouldPlay: Boolean) {
        mShouldPlay = shouldPlay
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        mMediaPlayer?.setVolume(leftVolume, rightVolume)
    }

    /**
     * Returns false until a source load has captured a playable model. Each seek taken sets
     * isSeek, so onSeekComplete notifies the seek and analytics listeners.
     */
    fun seekTo(ms: Long): Boolean {
        if (mRealPlayableModel == null) {
            return false
        }
        var r = false
        mSeekToPosition = ms
        isSeek = true
        when (mState) {
            3, 5, 2 -> {
                // Only a seek while playing sets state 9; paused and prepared states are kept so
                // onSeekComplete does not switch to playing.
                if (mState == 3) {
                    mState = 9
                }
                // An explicit seek replaces a start offset that play() has not applied yet.
                mOffset = 0
                seekToUseVolume(ms)
                r = true
            }
            // While a seek is in flight the new target replaces it at once; while preparing the
            // target is only stored and play() applies it after prepare.
            9 -> {
                if (isPlaying()) {
                    seekToUseVolume(ms)
                } else {
                    mOffset = ms
                    mCurrOffset = ms
                }
                r = true
            }
            // Completed: the engine is started and paused, then play moves it to playing. State 9
            // is set so onSeekComplete returns it to 3 once the faded seek lands.
            6 -> {
                mMediaPlayer?.start()
                mMediaPlayer?.pause()
                play()
                mState = 9
                r = true
                seekToUseVolume(ms)
            }
            0 -> {
                if (isAudioTrackChangeState){
                    isAudioTrackChangeState=false
                    val statusCode = mMediaPlayer?.playState
                    if (statusCode == 3 ||
                            statusCode == 7 ||
                            statusCode == 4 ||
                            statusCode == 5 ||
                            statusCode == 11){
                        mState=6
                        play()
                        mState = 9
                        mMediaPlayer?.seekTo(ms)
                    }
                }
            }
            else -> {
            }
        }
        return r
    }

    fun isBuffering(): Boolean {
        return mBuffering
    }

    fun getCurPlayUrl(): String? {
        return mLastUrl
    }

    fun stop(): Boolean {
        stopProgressCallback()
        var r = true
        when (mState) {
            // States with a prepared engine stop and report onPlayStop. State 4 makes a later play
            // prepare again and a same-URL init reload the source.
            2, 3, 5, 6 -> {
                mMediaPlayer?.stop()
                mState = 4
                if (mPlayerStatusListener != null) {
                    mPlayerStatusListener!!.onPlayStop()
                }
            }
            // A seek in flight is dropped and the player stopped; while preparing the engine
            // cannot be stopped yet, so only the auto-play is cancelled.
            9 -> {
                if (isPlaying()) {
                    mSeekToUseVolumeHandler?.removeCallbacks(mSeekToUseVolumeRunnable)
                    mMediaPlayer?.stop()
                    mState = 4
                    mPlayerStatusListener?.onPlayStop()
                } else {
                    setShouldPlay(false)
                }
            }
            // Idle counts as success with nothing to stop; other states return false.
            0 -> {
            }
            else -> r = false
        }
        return r
    }

    /**
     * Cancels every pending callback and the fade timer before freeing the engine, so none fires
     * against a null player. State 8 lets a later init build a new engine.
     */
    fun release() {
        stopProgressCallback()
        mSeekToUseVolumeHandler?.removeCallbacks(mSeekToUseVolumeRunnable)
        countDownTimer?.cancel()
        mState = 8
        releaseLastPlayer()
    }

    /**
     * Detaching and stopping may throw, but release still runs in finally. A failure in release
     * itself is ignored, and the field is nulled either way.
     */
    private fun releaseLastPlayer() {
        if (mMediaPlayer == null) return
        try {
            try {
                unregistListener()
                mMediaPlayer?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            try {
                mMediaPlayer?.release()
            } catch (e: Exception) {
            }
            mMediaPlayer = null
        }
    }

    fun setIPlaySeekListener(l: IKsPlayerSeekDispatcher?) {
        mPlaySeekListener = l
    }

    /**
     * Asks the engine directly; pause, seekTo and stop use it to tell a seek in flight from a
     * prepare in state 9.
     */
    fun isPlaying(): Boolean {
        return if (null != mMediaPlayer) mMediaPlayer!!.isPlaying() else false
    }

    private var onCompletionRetryCount = 0L

    @Volatile
    private var mHasPreBufferRequestBack = true
    fun registePlayerDataAnalysisListener(mIKsPlayerEventDataAnalysisDispatcher: IKsPlayerEventDataAnalysisDispatcher?) {
        this.mIKsPlayerEventDataAnalysisDispatcher = mIKsPlayerEventDataAnalysisDispatcher
    }
}
