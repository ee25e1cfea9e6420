/*
 * Turns audio player callbacks into analytics points. The singleton keeps three pieces of state: a
 * play session id (a millisecond timestamp), the current foreground/background state, and whether
 * a stall ("carton") is in progress. Pause, complete, switch, drag and app-ground changes are
 * reported through dot and suppressed during a stall; stalls themselves are reported at begin and
 * at end. Most callbacks reset GlobalAudioViewModel's playerEventTime so the next segment is
 * measured from that moment. Every callback also sends its raw event name through dotAddon.
 */
package com.ks.picturebooks.audio.utils

import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerEventDataAnalysisListener
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.base.BaseActivity
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder

/**
 * 埋点监听器
 */
object AnalysisListener : IKsPlayerEventDataAnalysisListener {
    /**
     * Codes passed as the action argument of trackAudioPlayAction.
     */
    private const val ACTION_COMPLETE: Int = 1
    private const val ACTION_PAUSE: Int = 2
    private const val ACTION_SWITCH: Int = 3
    private const val ACTION_DRAG: Int = 4
    private const val ACTION_FORE_GROUND: Int = 5
    private const val ACTION_BACK_GROUND: Int = 6
    private const val ACTION_CARTON_START: Int = 7
    /**
     * Values sent as the foreground argument of each point.
     */
    const val FORE_GROUND: Int = 0
    const val BACK_GROUND: Int = 2

    /**
     * Zero means no session. onPlayStart starts a session only when it is zero; onSoundSwitch
     * always starts a new one; complete, error and resetTime clear it.
     */
    private var currVideoSession: Long = 0
    /**
     * Stays -1 until isForeground first emits; dot and onCartonEnd treat -1 as foreground.
     */
    private var ground: Int = -1
    /**
     * True from onCartonBegin until onCartonEnd, switch, complete or play start.
     */
    private var isCartonIng = false

    /**
     * The first emission only records the state. Later emissions report a point for the segment
     * that is ending, using the previous state. For example, going to background while ground is
     * FORE_GROUND sends ACTION_FORE_GROUND with the time played in the foreground.
     */
    init {
        ActivityTaskManager.isForeground.observeForever {
            if (ground != -1) {
                //前后台切换
                if (GlobalAudioViewModel.isPlaying() && !isCartonIng) {
                    val currentTime = System.currentTimeMillis()
                    GlobalAudioViewModel.getCurrSound()?.let {
                        dot(
                            it,
                            if (ground == FORE_GROUND) ACTION_FORE_GROUND else ACTION_BACK_GROUND,
                            (currentTime - GlobalAudioViewModel.audioPlayerProvider.playerEventTime),
                            GlobalAudioViewModel.getPlayCurrPositon(),
                            GlobalAudioViewModel.audioPlayerProvider.playerEventId
                        )
                    }
                    // Restarts the segment clock so the next ground point measures only the new
                    // segment.
                    GlobalAudioViewModel.audioPlayerProvider.setPlayerEventTime(currentTime)
                }
                // The name carries the previous state, e.g. "onGround0" when leaving foreground.
                dotAddon("onGround${ground}")
            }
            ground = if (it) {
                FORE_GROUND
            } else {
                BACK_GROUND
            }
        }
    }

    //重置播放会话
    fun resetTime() {
        currVideoSession = 0
    }

    /**
     * Reports the time played since the last event and the position before the seek. The clock is
     * not reset here; onSeekComplete resets it.
     */
    fun onDrag() {
        if (GlobalAudioViewModel.isPlaying() && !isCartonIng) {
            GlobalAudioViewModel.getCurrSound()?.let {
                dot(
                    it,
                    ACTION_DRAG,
                    System.currentTimeMillis() - GlobalAudioViewModel.audioPlayerProvider.playerEventTime,
                    GlobalAudioViewModel.getPlayCurrPositon(),
                    GlobalAudioViewModel.audioPlayerProvider.playerEventId
                )
            }
        }
        dotAddon("onDrag")
    }


    /**
     * Stall end goes through trackAudioPlayCarton rather than dot, with the player's duration and
     * progress. The clock is then restarted so stall time is not counted in the next play segment.
     */
    override fun onCartonEnd(
        eventId: Int,
        duration: Long,
        mCurrentProgress: Long,
        playableModel: Track?
    ) {
        isCartonIng = false
        playableModel?.let {
            val foreground = if (ground == -1) FORE_GROUND else ground
            AnalysisBehaviorPointRecorder.instance.pointProvider?.trackAudioPlayCarton(
                "",
                it.dataId.toString(),
                it.trackTitle,
                (it.album?.albumId ?: 0L).toString(),
                it.album?.albumTitle ?: "",
                duration,
                mCurrentProgress,
                eventId,
                currVideoSession.toString(),
                foreground
            )
            //重现开始计时
            GlobalAudioViewModel.audioPlayerProvider.setPlayerEventTime(System.currentTimeMillis())
        }
        dotAddon("onCartonEnd")
    }

    override fun onCartonBegin(
        eventId: Int,
        duration: Long,
        mCurrentProgress: Long,
        playableModel: Track?
    ) {
        isCartonIng = true
        playableModel?.let {
            dot(
                it,
                ACTION_CARTON_START,
                duration,
                mCurrentProgress,
                eventId
            )
            GlobalAudioViewModel.audioPlayerProvider.setPlayerEventTime(System.currentTimeMillis())
        }
        dotAddon("onCartonBegin")
    }

    override fun onSoundPlayComplete(
        eventId: Int,
        duration: Long,
        mCurrentProgress: Long,
        playableModel: Track?
    ) {
        // A completion during a stall is not reported, but the session and stall flag are still
        // cleared.
        if (!isCartonIng) {
            playableModel?.let {
                dot(
                    it,
                    ACTION_COMPLETE,
                    duration,
                    mCurrentProgress,
                    eventId
                )
            }
        }
        currVideoSession = 0
        isCartonIng = false
        dotAddon("onSoundPlayComplete")
    }

    override fun onSeekComplete(eventId: Int, mCurrentProgress: Long, playableModel: Track?) {
        GlobalAudioViewModel.audioPlayerProvider.setPlayerEventTime(System.currentTimeMillis())
        dotAddon("onSeekComplete")
    }

    override fun onSoundSwitch(
        eventId: Int,
        duration: Long,
        mCurrentProgress: Long,
        lastModelNew: Track?,
        playableModel: Track?,
    ) {
        // The point is charged to the previous track, and only when both tracks are known. A new
        // session begins immediately afterwards.
        if (!isCartonIng && lastModelNew != null && playableModel != null) {
            dot(
                lastModelNew,
                ACTION_SWITCH,
                duration,
                mCurrentProgress,
                eventId
            )
        }
        currVideoSession = System.currentTimeMillis()
        isCartonIng = false
        dotAddon("onSoundSwitch")
    }

    override fun onPlayStart(eventId: Int, playableModel: Track?) {
        isCartonIng = false
        // Resuming after a pause keeps the existing session; only a cleared session gets a new id.
        if (currVideoSession == 0L) {
            currVideoSession = System.currentTimeMillis()
        }
        GlobalAudioViewModel.audioPlayerProvider.setPlayerEventTime(System.currentTimeMillis())
        dotAddon("onPlayStart")
    }

    override fun onError(
        eventId: Int,
        duration: Long,
        mCurrentProgress: Long,
        playableModel: Track?
    ) {
        currVideoSession = 0
        GlobalAudioViewModel.audioPlayerProvider.setPlayerEventTime(System.currentTimeMillis())
        dotAddon("onError")
    }

    override fun onPlayPause(eventId: Int, duration: Long, mCurrentProgress: Long, playableModel: Track?) {
        // Only a pause outside a stall is reported and restarts the clock.
        if (!isCartonIng) {
            playableModel?.let {
                dot(
                    it,
                    ACTION_PAUSE,
                    duration,
                    mCurrentProgress,
                    eventId
                )
            }
            GlobalAudioViewModel.audioPlayerProvider.setPlayerEventTime(System.currentTimeMillis())
        }
        dotAddon("onPlayPause")
    }

    override fun onPrepare(url: String?) {}

    override fun onPrepared(url: String?) {}

    private fun dotAddon(event: String) {
        //这里添加或者去除事件打印
        AnalysisBehaviorPointRecorder.instance.pointProvider?.trackAudioPlayActionAddOn(event)
    }

    /**
     * Callers pass either the player's duration or the elapsed milliseconds as startTime, and the
     * play position as endTime. A missing album is sent as id "0" with an empty title.
     */
    private fun dot(
        playableModel: Track,
        action: Int,
        startTime: Long,
        endTime: Long,
        eventId: Int
    ) {
        val isTopBaseActivity =
            ActivityTaskManager.topActivity is BaseActivity
        val foreground = if (ground == -1) FORE_GROUND else ground
        AnalysisBehaviorPointRecorder.instance.pointProvider?.trackAudioPlayAction(
            "",
            playableModel.dataId.toString(),
            playableModel.trackTitle,
            (playableModel.album?.albumId ?: 0L).toString(),
            playableModel.album?.albumTitle ?: "",
            action,
            startTime,
            endTime,
            eventId,
            currVideoSession.toString(),
            foreground
        )
    }
}
