/*
 * Wraps an ijkplayer IjkMediaPlayer as an internal player, turning start, pause, seek, stop and
 * reset calls into native calls guarded by the current state type. After each successful
 * transition, mState is replaced by a new state object built from the previous one, and an event
 * is posted to the owner. Native callbacks come back through the listener fields, which update
 * mState and post PlayerEvent, ErrorEvent or BufferEvent instances. mTargetState records the last
 * requested action, so a start, pause or reset that arrives during preparation is applied by
 * onPrepared. setDataSource must run first, since it attaches the listeners, sets the source and
 * calls prepareAsync.
 */
package com.ks.component.videoplayer.ijkplayer

import android.media.AudioManager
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
import com.ks.component.videoplayer.player.AbsInternalPlayer
import com.ks.component.videoplayer.player.EndState
import com.ks.component.videoplayer.player.ErrorState
import com.ks.component.videoplayer.player.IdleState
import com.ks.component.videoplayer.player.InitializedState
import com.ks.component.videoplayer.player.PausedState
import com.ks.component.videoplayer.player.PlayCompleteState
import com.ks.component.videoplayer.player.PreparedState
import com.ks.component.videoplayer.player.StartedState
import com.ks.component.videoplayer.player.State
import com.ks.component.videoplayer.player.StopedState

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Ijk kernel player
 *
 */
class IjkPlayer : AbsInternalPlayer(), IEventOwner {
    private val TAG = "IjkPlayer"
    private var mMediaPlayer: IjkMediaPlayer? = null
    /**
     * Last requested action: openVideo writes 2, start and resume 3, pause 4, stop 5, reset 0,
     * completion 6 and errors -1. Only onPrepared reads it, to decide what to do once preparation
     * ends.
     */
    private var mTargetState = 0
    /**
     * A single buffer event reused for every buffering update; its state is refreshed before each
     * post.
     */
    private var mBufferEvebt: BufferEvent? = null
    /**
     * Dimensions captured in onPrepared and onVideoSizeChanged; getVideoWidth and getVideoHeight
     * read the native player instead.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Position requested through start(msc), held until onPrepared seeks to it; 0 means no pending
     * seek.
     */
    private var startSeekPos: Long = 0


    /**
     * Builds a native player whose decoder option follows mKernelID: PLAN_SOFT_DECODE turns the
     * mediacodec option off, PLAN_HARDWARE_DECODE turns it on, and any other id leaves the library
     * default. Frame dropping is enabled in every case, and reset() repeats these same options
     * after resetting the native player.
     */
    protected fun createPlayer(): IjkMediaPlayer {
        val ijkMediaPlayer = IjkMediaPlayer()
        if (mKernelID == PLAN_SOFT_DECODE) {
            //disable hardware decoder
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0)
        } else if (mKernelID == PLAN_HARDWARE_DECODE) {
            //enable hardware decoder
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
        }
        //drop frames when decoding falls behind
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)
        return ijkMediaPlayer
    }

    init {
        // The player exists from construction, so openVideo normally takes its reuse branch; its
        // null branch builds a player without the options set in createPlayer.
        mMediaPlayer = createPlayer()
    }


    /**
     * Prepares a new source. It stops and resets any existing player and detaches its listeners,
     * reattaches every listener, moves to the initialized state with target 2, then uses the first
     * usable source in the order url, uri, assets path, raw id. Headers from stringExtra are
     * passed only when present. Any exception moves to ErrorState, sets target -1 and posts an
     * error event of type -2011.
     */
    private fun openVideo(dataSource: DataSource) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = IjkMediaPlayer()
            } else {
                // stop() acts only from state types 2, 3, 4 or 6, and reset() posts its own reset
                // event, so reopening can emit stop and reset events before the new source's
                // events.
                stop()
                reset()
                resetListener()
            }
            mMediaPlayer!!.setOnPreparedListener(mPreparedListener)
            mMediaPlayer!!.setOnVideoSizeChangedListener(mSizeChangedListener)
            mMediaPlayer!!.setOnCompletionListener(mCompletionListener)
            mMediaPlayer!!.setOnErrorListener(mErrorListener)
            mMediaPlayer!!.setOnInfoListener(mInfoListener)
            mMediaPlayer!!.setOnSeekCompleteListener(mOnSeekCompleteListener)
            mMediaPlayer!!.setOnBufferingUpdateListener(mBufferingUpdateListener)
            mMediaPlayer!!.setOnCartonListener(mCartonListener)
            mState = InitializedState(mState)
            mTargetState = 2
            val appContext = AppContextAttach.getApplicationContext()
            val url = dataSource.url
            val uri = dataSource.uri
            val assetsPath = dataSource.assetsPath
            // The cast is checked against Map, so a stringExtra that is not a map throws here and
            // the catch below turns it into an error event.
            val header = dataSource.stringExtra as Map<String?, String?>?
            val rawId = dataSource.rawId
            if (url != null) {
                if (header == null) {
                    mMediaPlayer!!.setDataSource(url)
                } else {
                    mMediaPlayer!!.setDataSource(url, header)
                }
            } else if (uri != null) {
                // Resource URIs are read through RawDataSourceProvider rather than the
                // context-based setter.
                if ("android.resource" == uri!!.scheme) {
                    mMediaPlayer!!.setDataSource(RawDataSourceProvider.create(appContext, uri))
                } else {
                    if (header == null) {
                        mMediaPlayer!!.setDataSource(appContext, uri)
                    } else {
                        mMediaPlayer!!.setDataSource(appContext, uri, header)
                    }
                }
            } else if (!TextUtils.isEmpty(assetsPath)) {
                // Assets paths are not played; only a log line is written and no source is set.
                Log.e(TAG, "ijkplayer not support assets play, you can use raw play.")
            } else if (rawId > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The raw id is turned into a resource URI built from the package name and then
                // read through the same provider as resource URIs.
                val rawUri = DataSource.Companion.buildRawPath(appContext!!.getPackageName(), rawId)
                mMediaPlayer!!.setDataSource(RawDataSourceProvider.create(appContext, rawUri))
            }
            mMediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer!!.setScreenOnWhilePlaying(true)
            // One event is posted before prepareAsync and a second, carrying the data source,
            // after it; preparation finishes later in mPreparedListener.
            var event = PlayerEvent(this, mState)
            event.mEventType = -1000
            postPlayerEvent(event)
            mMediaPlayer!!.prepareAsync()
            mState.mDataSource = dataSource
            event = PlayerEvent(this, mState)
            event.mEventType = -1001
            event.mDataSource = dataSource
            postPlayerEvent(event)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Common state
            mState = ErrorState(mState)
            mTargetState = -1
            // Error event
            val event = ErrorEvent(this, mState)
            event.mEventType = -2011
            postErrorEvent(event)
        }
    }

    private fun available(): Boolean {
        return mMediaPlayer != null
    }

    /**
     * Starts native playback only from state types 2, 4 or 6. In any other state it only records
     * target 3, so a call made during preparation is replayed by onPrepared.
     */
    override fun start() {
        if (available() && (mState.mStateType == 2
                        || mState.mStateType == 4
                        || mState.mStateType == 6)) {
            mMediaPlayer!!.start()
            // Common state
            mState = StartedState(mState)
            // Start event
            val event = PlayerEvent(this, mState)
            event.mEventType = -1004
            postPlayerEvent(event)
        }
        mTargetState = 3
    }

    /**
     * A positive msc is stored in startSeekPos, which only onPrepared and info code 3 read;
     * start() itself does not seek. A value of 0 or less leaves any earlier pending position in
     * place.
     */
    override fun start(msc: Long) {
        if (msc > 0) {
            startSeekPos = msc
        }
        if (available()) {
            start()
        }
    }

    /**
     * Pauses from any state type except -2, -1, 0, 1, 4 and 5. Native exceptions are printed and
     * swallowed, and target 4 is recorded either way, so a player that is still preparing is
     * paused by onPrepared.
     */
    override fun pause() {
        try {
            val state = mState.mStateType
            if (available() && state != -2 && state != -1
                    && state != 0 && state != 1
                    && state != 4 && state != 5) {
                mMediaPlayer!!.pause()
                mState = PausedState(mState)
                val event = PlayerEvent(this, mState)
                event.mEventType = -1005
                postPlayerEvent(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mTargetState = 4
    }

    /**
     * Restarts only from state type 4 and posts a resume event that is separate from start's
     * event.
     */
    override fun resume() {
        try {
            if (available() && mState.mStateType == 4) {
                mMediaPlayer!!.start()
                mState = StartedState(mState)
                val event = PlayerEvent(this, mState)
                event.mEventType = -1006
                postPlayerEvent(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mTargetState = 3
    }

    /**
     * Seeks in state types 2, 3, 4 or 6; the end of the seek is reported by
     * mOnSeekCompleteListener. Calls in other states are dropped and, unlike start, are not
     * remembered.
     */
    override fun seekTo(msc: Long) {
        if (available() && (mState.mStateType == 2
                        || mState.mStateType == 3
                        || mState.mStateType == 4
                        || mState.mStateType == 6)) {
            mMediaPlayer!!.seekTo(msc)
            val event = PlayerEvent(this, mState)
            event.mEventType = -1013
            postPlayerEvent(event)
        }
    }

    /**
     * Stops from state types 2, 3, 4 or 6 and records target 5 in any case, so onPrepared resets a
     * player that was stopped while preparing.
     */
    override fun stop() {
        if (available() && (mState.mStateType == 2
                        || mState.mStateType == 3
                        || mState.mStateType == 4
                        || mState.mStateType == 6)) {
            mMediaPlayer!!.stop()
            // Common state
            mState = StopedState(mState)
            // Stop event
            val event = PlayerEvent(this, mState)
            event.mEventType = -1007
            postPlayerEvent(event)
        }
        mTargetState = 5
    }

    /**
     * Resets the native player and reapplies the decoder and frame-drop options from createPlayer.
     * It then replaces mState with a fresh IdleState that is not built from the previous state,
     * unlike the other transitions.
     */
    override fun reset() {
        if (available()) {
            if (mMediaPlayer != null) {
                mMediaPlayer!!.reset()
            }
            if (mKernelID == PLAN_SOFT_DECODE) {
                //disable hardware decoder
                if (mMediaPlayer != null) {
                    mMediaPlayer!!.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0)
                }
            } else if (mKernelID == PLAN_HARDWARE_DECODE) {
                //enable hardware decoder
                if (mMediaPlayer != null) {
                    mMediaPlayer!!.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
                }
            }
            //drop frames when decoding falls behind
            if (mMediaPlayer != null) {
                mMediaPlayer!!.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)
            }
            mState = IdleState()
            // Reset event
            val event = PlayerEvent(this, mState)
            event.mEventType = -1008
            postPlayerEvent(event)
        }
        mTargetState = 0
    }

    /**
     * Asks the native player in every state type except -1, where it reports false.
     */
    override fun isPlaying(): Boolean {
        var inPlayback = false
        if (available() && mState.mStateType != -1) {
            inPlayback = mMediaPlayer!!.isPlaying
        }
        return inPlayback
    }

    /**
     * Returns 0 outside state types 2, 3, 4 and 6 instead of querying the native player.
     */
    override fun getCurrentPosition(): Long {
        var position: Long = 0
        if (available() && (mState.mStateType == 2
                        || mState.mStateType == 3
                        || mState.mStateType == 4
                        || mState.mStateType == 6)) {
            position = mMediaPlayer!!.currentPosition
        }
        return position
    }

    /**
     * Returns 0 in state types -1, 0 and 1; otherwise it returns the native duration.
     */
    override fun getDuration(): Long {
        var duration: Long = 0
        if (available() && mState.mStateType != -1
                && mState.mStateType != 1
                && mState.mStateType != 0) {
            duration = mMediaPlayer!!.duration
        }
        return duration
    }

    override fun getVideoWidth(): Int {
        var width = 0
        if (available()) {
            width = mMediaPlayer!!.videoWidth
        }
        return width
    }

    override fun getVideoHeight(): Int {
        var height = 0
        if (available()) {
            height = mMediaPlayer!!.videoHeight
        }
        return height
    }

    /**
     * Moves to EndState, detaches listeners and then releases the native player. mMediaPlayer is
     * not cleared, so available() still returns true afterwards.
     */
    override fun destroy() {
        if (available()) {
            // End state
            mState = EndState(mState)
            // Remove sub listeners
            resetListener()
            // Release player
            mMediaPlayer!!.release()
            // Destroyed event
            val event = PlayerEvent(this, mState)
            event.mEventType = -1009
            postPlayerEvent(event)
        }
    }

    /**
     * Posts event -1002 whenever a player exists, also when surfaceHolder is null; native
     * exceptions are printed and swallowed.
     */
    override fun setDisplay(surfaceHolder: SurfaceHolder?) {
        try {
            if (available()) {
                mMediaPlayer!!.setDisplay(surfaceHolder)
                val event = PlayerEvent(this, mState)
                event.mEventType = -1002
                postPlayerEvent(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as setDisplay, posting event -1003 for a Surface target.
     */
    override fun setSurface(surface: Surface?) {
        try {
            if (available()) {
                mMediaPlayer!!.setSurface(surface)
                val event = PlayerEvent(this, mState)
                event.mEventType = -1003
                postPlayerEvent(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        if (available()) {
            mMediaPlayer!!.setVolume(leftVolume, rightVolume)
        }
    }

    override fun setSpeed(speed: Float) {
        if (available()) {
            mMediaPlayer!!.setSpeed(speed)
        }
    }

    override fun getAudioSessionId(): Int {
        var audioSessionId = 0
        if (available()) {
            audioSessionId = mMediaPlayer!!.audioSessionId
        }
        return audioSessionId
    }

    /**
     * Clears six of the listeners set in openVideo; the seek-complete and carton listeners stay
     * attached.
     */
    private fun resetListener() {
        if (mMediaPlayer == null) {
            return
        }
        mMediaPlayer!!.setOnPreparedListener(null)
        mMediaPlayer!!.setOnVideoSizeChangedListener(null)
        mMediaPlayer!!.setOnCompletionListener(null)
        mMediaPlayer!!.setOnErrorListener(null)
        mMediaPlayer!!.setOnInfoListener(null)
        mMediaPlayer!!.setOnBufferingUpdateListener(null)
    }

    /**
     * Reads the value that mBufferingUpdateListener stores in the current state object.
     */
    public override fun getBufferPercentage(): Int {
        return mState.mBufferedPercent
    }

    override fun getState(): State {
        return mState
    }

    override fun setDataSource(dataSource: DataSource) {
        openVideo(dataSource)
    }

    /**
     * Records the video size, posts a prepared event, applies any pending start position, then
     * carries out mTargetState: 3 starts, 4 pauses, 5 or 0 resets, and any other value, such as 2,
     * leaves the player prepared. Example: start(5000) before preparation stores 5000 and target
     * 3, so here the player seeks to 5000 and then starts.
     */
    var mPreparedListener: IMediaPlayer.OnPreparedListener = object : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: IMediaPlayer) {
            mState = PreparedState(mState)
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
            val event = PlayerEvent(this@IjkPlayer, mState)
            event.mVideoWidth = videoWidth
            event.mVideoHeight = videoHeight
            event.mEventType = -1018
            postPlayerEvent(event)

            // seek to target postion
            if (startSeekPos != 0L) {
                if (mMediaPlayer != null) {
                    mMediaPlayer!!.seekTo(startSeekPos)
                }
                // Cleared so that a later preparation does not seek to the same position again.
                startSeekPos = 0
            }
            // Start
            if (mTargetState == 3) {
                start()
            } else if (mTargetState == 4) {
                pause()
            } else if (mTargetState == 5 || mTargetState == 0) {
                reset()
            }
        }
    }
    /**
     * Uses the player's own dimensions instead of the width and height arguments, and forwards the
     * sample aspect ratio numerator and denominator unchanged.
     */
    var mSizeChangedListener: IMediaPlayer.OnVideoSizeChangedListener =
        object : IMediaPlayer.OnVideoSizeChangedListener {
            override fun onVideoSizeChanged(
                mp: IMediaPlayer,
                width: Int,
                height: Int,
                sarNum: Int,
                sarDen: Int
            ) {
                videoWidth = mp.videoWidth
                videoHeight = mp.videoHeight
                val event = PlayerEvent(this@IjkPlayer, mState)
                event.mVideoWidth = mp.videoWidth
                event.mVideoHeight = mp.videoHeight
                event.mVideoSarNum = sarNum
                event.mVideoSarDen = sarDen
                event.mEventType = -1017
                postPlayerEvent(event)
            }
        }
    private val mCompletionListener: IMediaPlayer.OnCompletionListener =
        object : IMediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: IMediaPlayer) {
                // Sets target 6 as well as the state, so a later onPrepared takes none of its
                // action branches.
                mState = PlayCompleteState(mState)
                mTargetState = 6
                val event = PlayerEvent(this@IjkPlayer, mState)
                event.mEventType = -1016
                postPlayerEvent(event)
            }
        }
    private val mInfoListener: IMediaPlayer.OnInfoListener = object : IMediaPlayer.OnInfoListener {
        // Maps ijkplayer info codes to player events
        override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            var event: PlayerEvent
            when (what) {
                3 -> {
                    // Drops any start position that onPrepared has not yet used, so it is not
                    // applied later.
                    startSeekPos = 0
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1015
                    postPlayerEvent(event)
                }

                // Only logged; no event is posted for this code.
                700 -> Log.d(
                    TAG,
                    "MEDIA_INFO_VIDEO_TRACK_LAGGING:"
                )

                701 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1010
                    postPlayerEvent(event)
                }

                702 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1011
                    postPlayerEvent(event)
                }

                800 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1025
                    postPlayerEvent(event)
                }

                801 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1026
                    postPlayerEvent(event)
                }

                802 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1027
                    postPlayerEvent(event)
                }

                900 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1028
                    postPlayerEvent(event)
                }

                901 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1029
                    postPlayerEvent(event)
                }

                902 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1030
                    postPlayerEvent(event)
                }

                10001 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = 1020
                    event.mVideoRotation = extra
                    postPlayerEvent(event)
                }

                10002 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1021
                    postPlayerEvent(event)
                }

                10003 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1022
                    postPlayerEvent(event)
                }

                10009 -> {
                    event = PlayerEvent(this@IjkPlayer, mState)
                    event.mEventType = -1023
                    postPlayerEvent(event)
                }
            }
            // Returns true for every code, including codes that have no branch above.
            return true
        }
    }
    private val mOnSeekCompleteListener: IMediaPlayer.OnSeekCompleteListener =
        object : IMediaPlayer.OnSeekCompleteListener {
            override fun onSeekComplete(mp: IMediaPlayer) {
                val event = PlayerEvent(this@IjkPlayer, mState)
                event.mEventType = -1014
                postPlayerEvent(event)
            }
        }

    /**
     * Native errors move to ErrorState with target -1 and pass the native what code in the event;
     * extra is not forwarded. Returning true marks the error as handled.
     */
    private val mErrorListener: IMediaPlayer.OnErrorListener = object : IMediaPlayer.OnErrorListener {
        override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
            mState = ErrorState(mState)
            mTargetState = -1
            val event = ErrorEvent(this@IjkPlayer, mState)
            event.code = what
            event.mEventType = -2019
            postErrorEvent(event)
            return true
        }
    }
    /**
     * Creates the shared BufferEvent on first use. Each update stores percent in the current state
     * and points the event at mState before posting, because mState may have been replaced since
     * the event was built.
     */
    private val mBufferingUpdateListener: IMediaPlayer.OnBufferingUpdateListener =
        object : IMediaPlayer.OnBufferingUpdateListener {
            override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, percent: Int) {
                if (mBufferEvebt == null) {
                    mBufferEvebt = BufferEvent(this@IjkPlayer, mState)
                }
                mState.mBufferedPercent = percent
                if (mBufferEvebt != null) {
                    mBufferEvebt!!.mState = mState
                    postBufferEvent(mBufferEvebt!!)
                }
            }
        }
    /**
     * Posts one event when the native layer reports the start of a stall and another when it
     * reports the end, ignoring what and extra.
     */
    private val mCartonListener: IMediaPlayer.OnCartonListener = object : IMediaPlayer.OnCartonListener {
        override fun onCartonBegin(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            val event = PlayerEvent(this@IjkPlayer, mState)
            event.mEventType = -1054
            postPlayerEvent(event)
            return true
        }

        override fun onCartonEnd(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            val event = PlayerEvent(this@IjkPlayer, mState)
            event.mEventType = -1055
            postPlayerEvent(event)
            return true
        }
    }

    /**
     * Loads the native libraries when the class is first initialized, before any instance's init
     * block creates an IjkMediaPlayer.
     */
    companion object {
        /**
         * Values of mKernelID that select software or hardware decoding in createPlayer and reset.
         */
        const val PLAN_SOFT_DECODE = 100
        const val PLAN_HARDWARE_DECODE = 101

        init {
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        }
    }
}
