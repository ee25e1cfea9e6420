/*
 * Plays short audio clips one at a time through an AndroidMediaPlayer that is set up by chained
 * setters and started by build(). build() releases the clip at the head of stackQueue and asks
 * AudioFocusManager for focus. It then wires completion, prepare and error listeners, sets an
 * asset or URL data source, prepares asynchronously and queues a KsPlayModel. Each state change is
 * an integer code that is written into the head model and sent to playCallback. Progress comes
 * from a runnable posted on a main-looper Handler. Completion, a build failure and releasePlayer
 * all go through releaseVoicePlay, which clears the player and both listener fields, so listeners
 * must be set again before every build.
 */
package com.ks.component.shortvoiceplayer

import android.content.Context
import android.content.res.AssetManager
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.ks.frame.ijkplayer.AndroidMediaPlayer
import com.ks.frame.utils.AppGlobals

import java.lang.ref.WeakReference
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener

class AndroidPlayLoader : KsShortVoiceLoader {
    private var ksMediaPlayer: AndroidMediaPlayer? = null
    private var playCallback: KsShortVoiceCallback? = null
    /**
     * Last reported state code: 4 while build prepares, 6 once prepared, 1 after start or resume,
     * 5 on pause, 8 on stop, 2 on completion, 3 on error, and 7 after a release without a URL.
     */
    private var ksPlayState: Int = 0
    private val playTag: String = "AndroidPlayLoader"

    /**
     * 音频播放队列
     */
    private var stackQueue: Queue<KsPlayModel> = ConcurrentLinkedQueue<KsPlayModel>()
    /**
     * Bound to the main looper, so the progress runnable and its callbacks run on the main thread
     * whichever thread schedules them.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var completeListener: OnCompletionListenerKtx? = null
    private var preparedListener: OnPreparedListener? = null
    private var voiceUrl: String? = null
    private var voiceType: Int? = null
    private var audioDurationHint: Int? = null
    private var assetsManager: AssetManager? = null
    private var isListenerFocusChanged: Boolean? = false
    private var isForceRequestFocus: Boolean? = true
    /**
     * One-shot flag: onPrepared clears it after reading it, so restartVoice has to set it again.
     */
    private var preparedAudoPlay: Boolean = false
    private var listenerProgress: Boolean = false
    /**
     * Delay in milliseconds between progress ticks; it is read on every repost, so a new value
     * takes effect from the next tick.
     */
    private var timeInterval: Long = 1000

    override fun setisListenerAudioFocusChanged(listenerFocusChanged: Boolean): KsShortVoiceLoader {
        this.isListenerFocusChanged = listenerFocusChanged
        return this
    }

    override fun setForceRequestFocus(needFocus: Boolean?): KsShortVoiceLoader {
        this.isForceRequestFocus = needFocus
        return this
    }

    override fun setPreparedAutoPlay(isAutoPlay: Boolean): KsShortVoiceLoader {
        this.preparedAudoPlay = isAutoPlay
        return this
    }

    override fun setAudioUrl(url: String?): KsShortVoiceLoader {
        this.voiceUrl = url
        return this
    }

    override fun setVoiceType(type: Int?): KsShortVoiceLoader {
        this.voiceType = type
        return this
    }

    override fun setIsListenerProgress(isListener: Boolean): KsShortVoiceLoader {
        this.listenerProgress = isListener
        return this
    }

    override fun setTimeInterval(interval: Long): KsShortVoiceLoader {
        this.timeInterval = interval
        return this
    }

    override fun setAssetManager(assets: AssetManager?): KsShortVoiceLoader {
        this.assetsManager = assets
        return this
    }

    override fun setDurationHint(durationHint: Int): KsShortVoiceLoader {
        this.audioDurationHint = durationHint
        return this
    }

    override fun addPrepareListener(onPreparedListener: OnPreparedListener): KsShortVoiceLoader {
        this.preparedListener = onPreparedListener
        return this
    }

    override fun addCompleteListener(listener: OnCompletionListenerKtx): KsShortVoiceLoader {
        this.completeListener = listener
        return this
    }

    override fun addProgressListener(delayStart: Long?): KsShortVoiceLoader {
        // Removing first keeps a single copy of the runnable scheduled; calling this twice does
        // not double the tick rate.
        mHandler.removeCallbacks(runnable)
        mHandler.postDelayed(runnable, delayStart ?: 0)
        return this
    }

    override fun removeProgressListener() {
        mHandler.removeCallbacks(runnable)
    }

    override fun build() {
        // releaseVoicePlay nulls both listener fields, so they are saved here and restored after
        // the previous clip is released.
        val pendingCompleteListener = completeListener
        val pendingPreparedListener = preparedListener
        // Only the head clip is released, matched by its URL; with an empty queue nothing is
        // released and any existing player is reused.
        stackQueue.peek()?.let { releaseVoicePlay(it.voiceUrl, TYPE_STOPED) }
        completeListener = pendingCompleteListener
        preparedListener = pendingPreparedListener
        var ksPlayerModel = KsPlayModel()
        // State 4 is set on the new model directly because it is not queued yet, so
        // onPlayerStatusChanged below writes to whatever is at the head, or reports a null URL
        // when the queue is empty.
        ksPlayState = 4
        ksPlayerModel.playStatus = ksPlayState
        onPlayerStatusChanged(ksPlayState)
        AudioFocusManager.tryToGetAudioFocus(
            ksMediaPlayer,
            isListenerFocusChanged ?: true,
            isForceRequestFocus,
            audioDurationHint,
            completeListener
        )

        // releaseVoicePlay nulls the player, so after any release a new one is created here.
        if (ksMediaPlayer == null) {
            ksMediaPlayer = AndroidMediaPlayer()
            val audioManager = AppGlobals.get()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setMode(AudioManager.STREAM_VOICE_CALL)
            audioManager.setSpeakerphoneOn(true)
            ksMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
        try {
            ksMediaPlayer?.setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: IMediaPlayer) {
                    ksPlayState = 2
                    onPlayerStatusChanged(ksPlayState)
                    mHandler.removeCallbacks(runnable)
                    releaseVoicePlay(voiceUrl, TYPE_COMPLETE)
                }
            })

            ksMediaPlayer?.setOnPreparedListener(object : OnPreparedListener {
                override fun onPrepared(mp: IMediaPlayer) {
                    // Reads this build's model, which stop (8) and release (7) reach only while it
                    // is the queue head; in that case auto-play is skipped.
                    val stoppedBeforePrepare = ksPlayerModel.playStatus == 8 || ksPlayerModel.playStatus == 7
                    ksPlayState = 6
                    onPlayerStatusChanged(ksPlayState)
                    ksPlayerModel.duration = mp.getDuration()
                    // Uses the weak reference stored in the model rather than the field, so
                    // removePrepareListener after build does not stop this call.
                    ksPlayerModel.prepareListener?.get()?.onPrepared(mp)
                    if (preparedAudoPlay) {
                        preparedAudoPlay = false
                        if (!stoppedBeforePrepare) {
                            try {
                                mp.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            Log.e(playTag, "ksAndroid MediaPlayer is destoryed when Player prepared. ")
                        }
                    }
                    // The progress runnable reposts itself every timeInterval ms until
                    // removeCallbacks, which runs on completion, pause, stop or release.
                    if (listenerProgress) mHandler.post(runnable)//开始监听进度
                }
            })

            ksMediaPlayer?.setOnErrorListener(object : IMediaPlayer.OnErrorListener {
                // Returns true to report the error as handled; the player is not released and no
                // complete listener is told.
                override fun onError(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                    ksPlayState = 3
                    onPlayerStatusChanged(ksPlayState)
                    return true
                }
            })

            // Asset mode needs both an AssetManager and a non-null voiceUrl path; a null path
            // throws at the `!!` and ends in the catch below.
            if (voiceType != null && voiceType == VOICE_ASSETS && assetsManager != null) {
                var assetsFileDescriptor = assetsManager?.openFd(voiceUrl!!)
                ksMediaPlayer?.setDataSource(
                    assetsFileDescriptor?.fileDescriptor ?: null,
                    assetsFileDescriptor?.startOffset ?: 0,
                    assetsFileDescriptor?.length ?: 0
                )
            } else {
                ksMediaPlayer?.setDataSource(voiceUrl)
            }
            ksMediaPlayer?.prepareAsync()

            // The model is queued only after prepareAsync returns, so a build that throws leaves
            // nothing in the queue for this clip.
            ksPlayerModel.voiceUrl = voiceUrl
            // Held weakly: if the caller keeps no strong reference, the callback is dropped
            // without notice.
            completeListener?.let { ksPlayerModel.completeListener = WeakReference(it) }
            preparedListener?.let { ksPlayerModel.prepareListener = WeakReference(it) }
            stackQueue.add(ksPlayerModel)
        } catch (e: Exception) {
            e.printStackTrace()
            ksPlayState = 3
            onPlayerStatusChanged(ksPlayState)
            releaseVoicePlay(voiceUrl, TYPE_ERROR)
        }
    }

    override fun play() {
        playVoice()
    }

    override fun pauseVoice(voicerUrl: String?) {
        try {
            ksMediaPlayer?.pause()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        mHandler?.removeCallbacks(runnable)
        ksPlayState = 5
        onPlayerStatusChanged(5)
    }

    override fun resumeVoice() {
        // Progress is restarted with no delay, even when setIsListenerProgress was false.
        ksMediaPlayer?.start()
        ksPlayState = 1
        onPlayerStatusChanged(ksPlayState)
        addProgressListener(0)
    }

    override fun stopVoicePlay(voiceUrl: String?) {
        try {
            // Stops only when the player reports it is playable; the player is kept, not released.
            if (null != ksMediaPlayer && ksMediaPlayer!!.isPlayable) {
                ksMediaPlayer?.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mHandler?.removeCallbacks(runnable)
        ksPlayState = 8
        onPlayerStatusChanged(ksPlayState)
    }

    override fun restartVoice() {
        // Re-prepares the existing player and lets onPrepared start it through the auto-play flag.
        preparedAudoPlay = true
        ksMediaPlayer?.prepareAsync()
    }

    override fun isPlaying(): Boolean {
        return ksMediaPlayer?.isPlaying ?: false
    }

    /**播放音频*/
    private fun playVoice() {
        ksMediaPlayer?.start()
        ksPlayState = 1
        onPlayerStatusChanged(ksPlayState)
    }

    /**
     * 释放音频播放实例 ,清除操作栈 ,放弃音频焦点
     */
    private fun releaseVoicePlay(voiceUrl: String?, type: Int) {
        // Focus is given up first, so it is released even if stopping or releasing the player
        // throws.
        AudioFocusManager.giveUpAudioFocus()

        try {
            if (ksMediaPlayer?.isPlaying == true) {
                ksMediaPlayer?.stop()
            }
            // The player is released even when it was not playing; exceptions are only logged.
            ksMediaPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //音频播放到完成状态，回调
        if (voiceUrl == null) {
            // Without a URL, the head model is removed and notified, and state 7 then goes to
            // whichever model is the new head.
            stackQueue.poll()?.completeListener?.get()?.onCompletion(ksMediaPlayer, type)
            ksPlayState = 7
            onPlayerStatusChanged(ksPlayState)
        } else {
            // Every model with this URL is notified with the type code, but only the last one
            // matched is removed.
            var delModel: KsPlayModel? = null
            for (mPlayerModel in stackQueue) {
                if (mPlayerModel.voiceUrl == voiceUrl) {
                    mPlayerModel.completeListener?.get()?.onCompletion(ksMediaPlayer, type)
                    delModel = mPlayerModel
                }
            }
            delModel?.let { stackQueue.remove(it) }//移除已经播放完的音频Model
        }
        // Clearing these makes the next build create a fresh player and keep only listeners that
        // were set again.
        ksMediaPlayer = null
        preparedListener = null
        completeListener = null
    }

    /**播放进度回调*/
    private fun onProgress(voiceUrl: String?, currentPosition: Long, duration: Long, bufferPosition: Long?) {
        playCallback?.onProgress(voiceUrl, currentPosition, duration, bufferPosition)
    }

    private val runnable = object : Runnable {
        override fun run() {
            // While paused or stopped, nothing is reported, but the runnable keeps rescheduling.
            if (ksMediaPlayer?.isPlaying == true) {
                ksMediaPlayer?.let { media ->
                    onProgress(media.dataSource, media.currentPosition, media.duration, media.bufferPosition.toLong())
                }
            }
            mHandler?.postDelayed(this, timeInterval)
        }
    }

    /**播放状态变化回调*/
    private fun onPlayerStatusChanged(status: Int) {
        // The code is written into the head model, not necessarily the model that caused the
        // change.
        var model = stackQueue.peek()
        model?.let { it.playStatus = status }
        playCallback?.onPlayStatusChanged(model?.voiceUrl, status)
    }

    override fun setKsVoicePlayCallback(callback: KsShortVoiceCallback?) {
        this.playCallback = callback
    }


    /**获取音频播放的实时状态*/
    override fun getVoiceStatus(): KsPlayModel? {
        // This updates the stored head model in place with live player values; once the player has
        // been released, duration and progress read as 0 and the URL as null.
        return stackQueue.peek()?.apply {
            this.voiceUrl = ksMediaPlayer?.dataSource
            this.duration = ksMediaPlayer?.duration ?: 0
            this.progress = ksMediaPlayer?.currentPosition ?: 0
            this.playStatus = ksPlayState
        }
    }

    override fun releasePlayer() {
        mHandler.removeCallbacks(runnable)
        // Ticks are stopped first so the runnable does not read the released player.
        releaseVoicePlay(null, TYPE_RELEASE)
    }

    override fun removePlayCallback() {
        playCallback = null
    }

    override fun removePrepareListener() {
        preparedListener = null
    }

    override fun removeCompleteListener() {
        completeListener = null
    }

    override fun removeAllListener() {
        preparedListener = null
        completeListener = null
    }

    companion object {
        /**用户手动停止播放*/
        const val TYPE_STOPED = 1
        /**播放已经结束*/
        const val TYPE_COMPLETE = 2
        /**播放时发生的播放错误*/
        const val TYPE_ERROR = 3
        /**回收播放器*/
        const val TYPE_RELEASE = 4
        /**播放方式*/
        const val VOICE_URL = 1
        const val VOICE_ASSETS = 2
        const val VOICE_FILE = 3

    }
}
