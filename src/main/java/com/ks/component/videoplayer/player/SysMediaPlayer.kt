/*
 * Wraps Android's MediaPlayer behind AbsInternalPlayer, turning each command and each MediaPlayer
 * callback into a new state object plus a numbered PlayerEvent, ErrorEvent or BufferEvent.
 * setDataSource must come first: it creates or resets the player, attaches the listeners, picks a
 * source and starts asynchronous preparation. Two fields carry shared state: mState, whose
 * mStateType every public command checks before touching the player, and mTargetState, which
 * commands record even when that check fails so the prepared callback can act on the latest
 * request. Exceptions from most commands go to handleException, which resets the player, while
 * setup and playback errors post error codes instead.
 */
package com.ks.component.videoplayer.player

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import com.ks.component.videoplayer.config.AppContextAttach
import com.ks.component.videoplayer.entity.DataSource
import com.ks.component.videoplayer.event.BufferEvent
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.event.PlayerEvent

/**
 * 包装内置的MediaPlayer
 *
 */
class SysMediaPlayer : AbsInternalPlayer(), IEventOwner {

    private val TAG = "SysMediaPlayer"

    /**
     * 网络带宽回调的 info 码
     */
    private val MEDIA_INFO_NETWORK_BANDWIDTH = 703
    private var mMediaPlayer: MediaPlayer? = null
    private var mDataSource: DataSource? = null
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Start offset in milliseconds kept by start(msc); only the prepared callback seeks to it, and
     * both that callback and info code 3 clear it back to 0.
     */
    private var startSeekPos: Long = 0
    private var mBandWidth: Long = 0
    /**
     * Created on the first buffering update and then reused for every later one, with its state
     * refreshed before each post.
     */
    private var mBufferEvebt: BufferEvent? = null
    /**
     * 最终的目标状态,外部意图或者内部错误最终决定期望达到的状态
     */
    private var mTargetState = 0

    private fun init() {
        mMediaPlayer = MediaPlayer()
    }

    fun getTAG(): String {
        return TAG
    }

    /**
     * A reused player is stopped, reset and stripped of listeners before the new listeners go on,
     * so callbacks for the old source cannot arrive through the old wiring. Because stop() then
     * reset() leave mTargetState at 0, the caller must call start() or pause() before preparation
     * finishes; otherwise the prepared callback resets the player.
     */
    override fun setDataSource(dataSource: DataSource) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer()
            } else {
                stop()
                reset()
                resetListener()
            }
            mMediaPlayer?.setOnPreparedListener(mPreparedListener)

            mMediaPlayer?.setOnVideoSizeChangedListener(mSizeChangedListener)

            mMediaPlayer?.setOnCompletionListener(mCompletionListener)

            mMediaPlayer?.setOnErrorListener(mErrorListener)

            mMediaPlayer?.setOnInfoListener(mInfoListener)

            mMediaPlayer?.setOnSeekCompleteListener(mOnSeekCompleteListener)

            mMediaPlayer?.setOnBufferingUpdateListener(mBufferingUpdateListener)

            // The state moves to InitializedState before any source is set, so a failure below
            // wraps this state in ErrorState.
            mState = InitializedState(mState)
            mDataSource = dataSource
            val context = AppContextAttach.applicationContext
            val url = dataSource.url
            val uri = dataSource.uri
            val assetPath = dataSource.assetsPath
            val headers = dataSource.stringExtra
            val rawId = dataSource.rawId
            // Sources are tried in a fixed order: url, then uri, then assetsPath, then rawId. Only
            // the first non-empty one is used, and if none is set, no source reaches the player
            // before prepareAsync.
            if (url != null) {
                mMediaPlayer?.setDataSource(url)
            } else if (uri != null) {
                // stringExtra is used as request headers, and only for a uri source.
                if (headers == null) {
                    mMediaPlayer?.setDataSource(context!!, uri)
                } else {
                    mMediaPlayer?.setDataSource(context!!, uri, headers)
                }
            } else if (!TextUtils.isEmpty(assetPath)) {
                val fileDescriptor = DataSource.getAssetsFileDescriptor(context!!, dataSource.assetsPath)
                if (fileDescriptor != null) {
                    // From API 24 the AssetFileDescriptor overload is used. Older versions pass
                    // the descriptor with its start offset and length, so only the asset's own
                    // bytes are read from the packed file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mMediaPlayer?.setDataSource(fileDescriptor)
                    } else {
                        mMediaPlayer?.setDataSource(
                            fileDescriptor.fileDescriptor,
                            fileDescriptor.startOffset,
                            fileDescriptor.length
                        )
                    }
                }
            } else if (rawId > 0) {
                val uri1 = DataSource.buildRawPath(context!!.packageName, rawId)
                mMediaPlayer?.setDataSource(context, uri1!!)
            }
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setScreenOnWhilePlaying(true)
            // Event -1000 is posted before prepareAsync. Event -1001, which carries the data
            // source on both the state and the event, is posted after it.
            val event = PlayerEvent(this, mState)
            event.mEventType = -1000
            postPlayerEvent(event)
            mMediaPlayer?.prepareAsync()
            mState.mDataSource = dataSource
            val event1 = PlayerEvent(this, mState)
            event1.mEventType = -1001
            event1.mDataSource = dataSource
            postPlayerEvent(event1)
        } catch (e: Exception) {
            e.printStackTrace()
            mState = ErrorState(mState)
            mTargetState = -1
            submitErrorEvent(-2011)
        }
    }

    private fun available(): Boolean {
        return mMediaPlayer != null
    }

    override fun setDisplay(surfaceHolder: SurfaceHolder?) {
        try {
            if (available()) {
                mMediaPlayer?.setDisplay(surfaceHolder)
                mMediaPlayer?.setDisplay(surfaceHolder)
                val event = PlayerEvent(this, mState)
                event.mEventType = -1002
                postPlayerEvent(event)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun setSurface(surface: Surface?) {
        try {
            if (available()) {
                mMediaPlayer?.setSurface(surface)
                val event = PlayerEvent(this, mState)
                event.mEventType = -1003
                postPlayerEvent(event)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun setVolume(left: Float, right: Float) {
        if (available()) {
            mMediaPlayer?.setVolume(left, right)
        }
    }

    override fun setSpeed(speed: Float) {
        try {
            // Speed needs PlaybackParams, which exists only from API 23; on older versions the
            // request is logged and ignored. Any exception here is only logged and does not reset
            // the player, unlike handleException.
            if (available() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val playBackParams =
                    mMediaPlayer?.playbackParams
                playBackParams?.speed = speed
                mMediaPlayer?.playbackParams = playBackParams!!
                // A speed of 0 or below pauses the player. A positive speed resumes only when
                // mStateType is 4, the same state resume() requires.
                if (speed <= 0) {
                    pause()
                } else if (speed > 0 && mState.mStateType == 4) {
                    resume()
                }
            } else {
                Log.e(TAG, "not support play speed setting.")
            }
        } catch (e: Exception) {
            Log.e(
                TAG,
                "IllegalStateException，" +
                        " if the internal player engine has not been initialized or has been released."
            )
        }
    }

    override fun isPlaying(): Boolean {
        return available() && mState.mStateType != -1 && mMediaPlayer!!.isPlaying
    }

    /**
     * Returns 0 unless mStateType is 2, 3, 4 or 6, so the underlying player is not queried in
     * other states.
     */
    override fun getCurrentPosition(): Long {
        return if (available() && (mState.mStateType == 3
                    || mState.mStateType == 2 || mState.mStateType == 4 || mState.mStateType == 6)
        ) mMediaPlayer!!.currentPosition
            .toLong() else 0
    }

    /**
     * Returns 0 while mStateType is -1, 0 or 1.
     */
    override fun getDuration(): Long {
        return if (available() && mState.mStateType != -1 && mState.mStateType != 1
            && mState.mStateType != 0
        ) mMediaPlayer!!.duration.toLong() else 0
    }

    override fun getAudioSessionId(): Int {
        return if (available()) mMediaPlayer!!.audioSessionId else 0
    }

    override fun getVideoWidth(): Int {
        return if (available()) mMediaPlayer!!.videoWidth else 0
    }

    override fun getVideoHeight(): Int {
        return if (available()) mMediaPlayer!!.videoHeight else 0
    }

    /**
     * Playback starts only from state types 2, 4 or 6. mTargetState is set to 3 even when that
     * check fails, so start() called during preparation is honoured by the prepared callback.
     */
    override fun start() {
        try {
            if (available()
                && (mState.mStateType == 2 || mState.mStateType == 4 || mState.mStateType == 6)
            ) {
                mMediaPlayer?.start()
                mState = StartedState(mState)
                val startEvent = PlayerEvent(this, mState)
                startEvent.mEventType = -1004
                postPlayerEvent(startEvent)
            }
        } catch (e: Exception) {
            handleException(e)
        }
        mTargetState = 3
    }

    /**
     * An msc of 0 or below leaves any earlier start offset in place. The offset itself is applied
     * only when the prepared callback runs.
     */
    override fun start(msc: Long) {
        if (available()) {
            if (msc > 0) {
                startSeekPos = msc
            }
            start()
        }
    }

    /**
     * Pausing is skipped in state types -2, -1, 0, 1, 4 and 5, but mTargetState still becomes 4 so
     * a pending preparation ends paused.
     */
    override fun pause() {
        try {
            val mStateType = mState.mStateType
            if (available() && (mStateType != -2 && mStateType != -1
                        && mStateType != 0 && mStateType != 1
                        && mStateType != 4 && mStateType != 5)
            ) {
                mMediaPlayer?.pause()
                mState = PausedState(mState)
                val pauseEvent = PlayerEvent(this, mState)
                pauseEvent.mEventType = -1005
                postPlayerEvent(pauseEvent)
            }
        } catch (e: Exception) {
            handleException(e)
        }
        mTargetState = 4
    }

    override fun resume() {
        try {
            if (available() && mState.mStateType == 4) {
                mMediaPlayer?.start()
                mState = StartedState(mState)
                val resumeEvent = PlayerEvent(this, mState)
                resumeEvent.mEventType = -1006
                postPlayerEvent(resumeEvent)
            }
        } catch (e: Exception) {
            handleException(e)
        }
        mTargetState = 3
    }

    /**
     * Seeking is allowed only in state types 2, 3, 4 or 6. The position is narrowed to Int, so
     * values above Int.MAX_VALUE milliseconds do not survive the conversion. Event -1013 is posted
     * right away; event -1014 follows from the seek-complete listener.
     */
    override fun seekTo(msc: Long) {
        if (available() && (mState.mStateType == 2
                    || mState.mStateType == 3 || mState.mStateType == 4 || mState.mStateType == 6)
        ) {
            mMediaPlayer?.seekTo(msc.toInt())
            val seekToEvent = PlayerEvent(this, mState)
            seekToEvent.mEventType = -1013
            postPlayerEvent(seekToEvent)
        }
    }

    /**
     * Unlike the other commands, exceptions here are only printed and do not trigger reset(). The
     * target becomes 5 either way.
     */
    override fun stop() {
        try {
            if (available() && (mState.mStateType == 2
                        || mState.mStateType == 3 || mState.mStateType == 4 || mState.mStateType == 6)
            ) {
                mMediaPlayer?.stop()
                mState = StopedState(mState)
                val stopEvent = PlayerEvent(this, mState)
                stopEvent.mEventType = -1007
                postPlayerEvent(stopEvent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mTargetState = 5
    }

    /**
     * Replaces the state with a fresh IdleState rather than wrapping the old one. The target
     * becomes 0 even when no player exists.
     */
    override fun reset() {
        if (available()) {
            mMediaPlayer?.reset()
            mState = IdleState()
            val resetEvent = PlayerEvent(this, mState)
            resetEvent.mEventType = -1008
            postPlayerEvent(resetEvent)
        }
        mTargetState = 0
    }

    /**
     * The listeners are detached before release so the released player posts no further callbacks.
     * Event -1009 still carries the EndState.
     */
    override fun destroy() {
        if (available()) {
            mState = EndState(mState)
            resetListener()
            mMediaPlayer?.release()
            val destroyEvent = PlayerEvent(this, mState)
            destroyEvent.mEventType = -1009
            postPlayerEvent(destroyEvent)
        }
    }

    /**
     * After this the player is idle, so setDataSource must be called again before playback can
     * resume.
     */
    private fun handleException(e: Exception?) {
        e?.printStackTrace()
        reset()
    }

    private fun resetListener() {
        if (mMediaPlayer == null) {
            return
        }
        mMediaPlayer?.setOnPreparedListener(null)

        mMediaPlayer?.setOnVideoSizeChangedListener(null)

        mMediaPlayer?.setOnCompletionListener(null)

        mMediaPlayer?.setOnErrorListener(null)

        mMediaPlayer?.setOnInfoListener(null)

        mMediaPlayer?.setOnBufferingUpdateListener(null)
    }

    /**
     * Once preparation finishes, mTargetState decides what follows. Example: setDataSource then
     * start() sets the target to 3, so this callback calls start(). pause() gives 4, which calls
     * pause(). Targets 5 and 0 reset the player, and -1 or 6 leave it prepared.
     */
    var mPreparedListener = MediaPlayer.OnPreparedListener { mp ->
        mState = PreparedState(mState)
        videoWidth = mp.videoWidth
        videoHeight = mp.videoHeight
        val readyEvent = PlayerEvent(this@SysMediaPlayer, mState)
        readyEvent.mVideoWidth = videoWidth
        readyEvent.mVideoHeight = videoHeight
        readyEvent.mEventType = -1018
        postPlayerEvent(readyEvent)
        // The pending start offset is applied before start() runs, so playback begins at that
        // position.
        if (startSeekPos != 0L) {
            if (mMediaPlayer != null) {
                mMediaPlayer?.seekTo(startSeekPos.toInt())
            }
            startSeekPos = 0
        }
        Log.d(TAG, "mTargetState = $mTargetState")
        if (mTargetState == 3) {
            start()
        } else if (mTargetState == 4) {
            pause()
        } else if (mTargetState == 5 || mTargetState == 0) {
            reset()
        }
    }
    /**
     * MediaPlayer reports no sample aspect ratio, so both SAR fields are posted as 0.
     */
    var mSizeChangedListener =
        MediaPlayer.OnVideoSizeChangedListener { mp, width, height ->
            /**
             * 宽高信息在{[.mPreparedListener]}已经获取, 这里获取的 宽高 mp.getVideoWidth() mp.getVideoHeight()
             * 是在是 动态变化的, 所以 要把 宽高 也传递出去.而不是用 最开始获得的宽高.
             */
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
            val videSizeChangeEvent = PlayerEvent(this@SysMediaPlayer, mState)
            videSizeChangeEvent.mVideoWidth = mp.videoWidth
            videSizeChangeEvent.mVideoHeight = mp.videoHeight
            videSizeChangeEvent.mVideoSarNum = 0
            videSizeChangeEvent.mVideoSarDen = 0
            videSizeChangeEvent.mEventType = -1017
            postPlayerEvent(videSizeChangeEvent)
        }
    /**
     * Target 6 matches none of the branches in the prepared callback, so a later preparation
     * neither starts, pauses nor resets on its own.
     */
    private val mCompletionListener = MediaPlayer.OnCompletionListener {
        mState = PlayCompleteState(mState)
        mTargetState = 6
        val completeEvent = PlayerEvent(this@SysMediaPlayer, mState)
        completeEvent.mEventType = -1016
        postPlayerEvent(completeEvent)
    }
    /**
     * Each recognised info code maps to one PlayerEvent type, and unrecognised codes are ignored.
     * The listener always returns true.
     */
    private val mInfoListener: MediaPlayer.OnInfoListener =
        MediaPlayer.OnInfoListener { mp, what, extra ->
            if (what == 700) {
                Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:")
            } else if (what == 3) {
                // Clearing the offset here stops a later prepared callback from seeking back to a
                // start position that has already been handled.
                startSeekPos = 0
                val renderingStartEvent = PlayerEvent(this@SysMediaPlayer, mState)
                renderingStartEvent.mEventType = -1015
                postPlayerEvent(renderingStartEvent)
            } else if (what == 701) {
                val startBufferingEvent = PlayerEvent(this@SysMediaPlayer, mState)
                startBufferingEvent.mEventType = -1010
                postPlayerEvent(startBufferingEvent)
            } else if (what == 702) {
                val endBufferingEvent = PlayerEvent(this@SysMediaPlayer, mState)
                endBufferingEvent.mEventType = -1011
                postPlayerEvent(endBufferingEvent)
            } else if (what == MEDIA_INFO_NETWORK_BANDWIDTH) {
                mBandWidth = extra.toLong() * 1000
            } else if (what == 800) {
                val audioRenderingStartEvent = PlayerEvent(this@SysMediaPlayer, mState)
                audioRenderingStartEvent.mEventType = -1025
                postPlayerEvent(audioRenderingStartEvent)
            } else if (what == 801) {
                val subtitleTimedTextEvent = PlayerEvent(this@SysMediaPlayer, mState)
                subtitleTimedTextEvent.mEventType = -1026
                postPlayerEvent(subtitleTimedTextEvent)
            } else if (what == 802) {
                val elementaryAudioSamplesEvent = PlayerEvent(this@SysMediaPlayer, mState)
                elementaryAudioSamplesEvent.mEventType = -1027
                postPlayerEvent(elementaryAudioSamplesEvent)
            } else if (what == 901) {
                val skipEvent = PlayerEvent(this@SysMediaPlayer, mState)
                skipEvent.mEventType = -1029
                postPlayerEvent(skipEvent)
            } else if (what == 902) {
                val itemDiscontinuityEvent = PlayerEvent(this@SysMediaPlayer, mState)
                itemDiscontinuityEvent.mEventType = -1030
                postPlayerEvent(itemDiscontinuityEvent)
            }
            true
        }
    private val mOnSeekCompleteListener = MediaPlayer.OnSeekCompleteListener {
        val seekCompleteEvent = PlayerEvent(this@SysMediaPlayer, mState)
        seekCompleteEvent.mEventType = -1014
        postPlayerEvent(seekCompleteEvent)
    }
    /**
     * The state becomes ErrorState and the target -1, so the prepared callback will not restart
     * playback. Each listed MediaPlayer error maps to its own code, and any other value gets
     * -2011, the same code as a setDataSource failure. Returning true is what keeps the completion
     * listener from also firing.
     */
    private val mErrorListener: MediaPlayer.OnErrorListener
    = MediaPlayer.OnErrorListener { mp, what, extra ->
        /**
         * 返回值：如果返回false，系统同时也会调用 OnCompletionListener
         */
        var retEvent = 0
        mState = ErrorState(mState)
        mTargetState = -1
        when (what) {
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> retEvent = -2012
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> retEvent = -2013
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ->
                retEvent = -2014
            MediaPlayer.MEDIA_ERROR_IO -> retEvent = -2015
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> retEvent = -2018
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> retEvent = -2017
            MediaPlayer.MEDIA_ERROR_MALFORMED -> retEvent = -2016
            else -> {
                retEvent = -2011
            }
        }
        submitErrorEvent(retEvent)
        true
    }
    /**
     * percent is stored on mState before posting, so getState() also reflects the latest buffered
     * percentage.
     */
    private val mBufferingUpdateListener: MediaPlayer.OnBufferingUpdateListener =
        MediaPlayer.OnBufferingUpdateListener { mp, percent ->
            if (mBufferEvebt == null) {
                mBufferEvebt = BufferEvent(this, mState)
            }
            mState.mBufferedPercent = percent
            if (mBufferEvebt != null) {
                mBufferEvebt!!.mState = mState
                postBufferEvent(mBufferEvebt!!)
            }
        }

    /**
     * The event is built from mState as it is at the time of the call, so callers change the state
     * first, as the error listener and setDataSource both do.
     */
    private fun submitErrorEvent(eventCode: Int) {
        val errorEvent = ErrorEvent(this, mState)
        errorEvent.mEventType = eventCode
        postErrorEvent(errorEvent)
    }

    override fun getState(): State {
        return mState
    }

    override fun getBufferPercentage(): Int {
        return 0
    }
}
