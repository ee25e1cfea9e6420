/*
 * Turns player events into playback analytics reports for the analysis provider. Play start,
 * resume and seek completion set markedStartTime to now. Pause, drag, stall start, stall end,
 * completion and switch each send the elapsed time since that mark, together with the last
 * reported progress. A mark of 0 means no segment is open. Every reporting path returns early
 * unless the mark is positive, and completion and switch reset it to 0. Each report carries
 * videoIncreasedId and currVideoSession, and both are renewed only on play start.
 */
package com.ks.picturebook.module_video.utils

import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.player.StartedState
import com.ks.component.videoplayer.player.State
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.analysisbehavior.AnalysisPointInterface

/**
 * @desc 播放行为上报
 *
 */
object AnalysisRecorder {

    //播放完成
    private const val ACTION_COMPLETE = 1

    //播放中断 onPause 切换内容等,但是切换已封装好
    private const val ACTION_PAUSE = 2

    //切换内容
    private const val ACTION_SWITCH = 3

    //拖动
    private const val ACTION_DRAG = 4

    //出现卡顿
    private const val ACTION_CARTON = 7

    /**
     * Epoch milliseconds at the last play start, sent as a string to label the session.
     */
    private var currVideoSession = 0L

    /**
     * 视频自增ID，每次开始播放时ID+1
     */
    private var videoIncreasedId = 0
    /**
     * Only event -1019 updates this value. Every other report sends the last stored value rather
     * than the event's own position.
     */
    private var currProgress = 0L

    /**
     *  user mark playing  start time,this means is moment when user play one video
     */
    private var markedStartTime = 0L


    /**
     * Called from outside the event flow when the content changes. It reports ACTION_SWITCH for
     * the open segment and closes it; if no segment is open, it does nothing.
     */
    fun onSwitch(
        pageCode: String?,
        sourceCode: String?,
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        isCastScreen: Boolean
    ) {
        if (markedStartTime <= 0)
            return
        dot(
            pageCode,
            sourceCode,
            videoId,
            videoName,
            albumId,
            albumName,
            ACTION_SWITCH,
            currProgress,
            getPlayTime(),
            isCastScreen
        )
        // Closing the segment stops later pause, drag or stall events from reporting until
        // playback starts, resumes or finishes a seek.
        markedStartTime = 0

    }

    /**
     * 根据播放器事件记录播放行为，视频每次开始时自增ID
     */
    fun onPlayerEvent(
        pageCode: String?,
        sourceCode: String?,
        event: PlayerEvent,
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        isCastScreen: Boolean
    ) {
        val state = event.state
        when (event.mEventType) {
            -1055 -> {
                cartonEnd(
                    pageCode,
                    sourceCode,
                    currProgress,
                    videoId,
                    videoName,
                    albumId,
                    albumName,
                    isCastScreen
                )
            }
            -1054 -> {
                cartonStart(
                    pageCode,
                    sourceCode,
                    currProgress,
                    videoId,
                    videoName,
                    albumId,
                    albumName,
                    isCastScreen
                )
            }
            -1016 -> {
                onPlayComplete(
                    pageCode,
                    sourceCode,
                    currProgress,
                    videoId,
                    videoName,
                    albumId,
                    albumName,
                    isCastScreen
                )

            }
            -1019 -> {
                // Only stores the position; nothing is reported for this event.
                currProgress = event.curr
            }

            -1014 -> {
                onSeekComplete()
            }
            -1013 -> {
                // Passes the event's player state so that a drag is reported only while playback
                // is started.
                onDrag(
                    pageCode,
                    sourceCode,
                    currProgress,
                    videoId,
                    videoName,
                    albumId,
                    albumName,
                    event.mState,
                    isCastScreen
                )
            }
            -1015 -> {
                onPlayStart()
            }
            -1006 -> {
                onResume()

            }
            -1005 -> {
                // Pause reports but keeps the mark, so a later report before resume measures from
                // the same start.
                onPause(
                    pageCode,
                    sourceCode,
                    currProgress,
                    videoId,
                    videoName,
                    albumId,
                    albumName,
                    isCastScreen
                )
            }

            else -> {
            }
        }
    }

    private fun increaseID() {
        // Both identifiers change together, so every report until the next play start shares one
        // session and one counter value.
        currVideoSession = System.currentTimeMillis()
        videoIncreasedId++
    }

    private fun cartonStart(
        pageCode: String?,
        sourceCode: String?,
        mCurrentProgress: Long,
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        isCastScreen: Boolean
    ) {
        if (markedStartTime <= 0)
            return

        dot(
            pageCode,
            sourceCode,
            videoId,
            videoName,
            albumId,
            albumName,
            ACTION_CARTON,
            mCurrentProgress,
            getPlayTime(),
            isCastScreen
        )
        // Restarts the mark so stall end measures only the stall. Example: mark at 10000 and stall
        // at 25000 reports 15000. The mark becomes 25000, so a stall end at 27000 reports 2000 and
        // sets the mark to 27000.
        markedStartTime = System.currentTimeMillis()
    }

    private fun cartonEnd(
        pageCode: String?,
        sourceCode: String?,
        progress: Long,
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        isCastScreen: Boolean
    ) {
        if (markedStartTime <= 0)
            return
        val provider: AnalysisPointInterface? =
            AnalysisBehaviorPointRecorder.instance.pointProvider
        // Uses the provider's separate stall method instead of dot, with the time and progress
        // passed in the same order as in dot.
        provider?.trackVideoPlayCarton(
            pageCode,
            sourceCode,
            videoId,
            videoName,
            albumId,
            albumName,
            getPlayTime(),
            progress,
            videoIncreasedId,
            currVideoSession.toString(),
            isCastScreen
        )
        markedStartTime = System.currentTimeMillis()
    }

    private fun onDrag(
        pageCode: String?,
        sourceCode: String?,
        mCurrentProgress: Long,
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        mState: State,
        isCastScreen: Boolean
    ) {
        if (markedStartTime <= 0)
            return
        // A drag in any other state is dropped, and the mark is not reset here; event -1014 resets
        // it when the seek completes.
        if (mState is StartedState) {
            dot(
                pageCode,
                sourceCode,
                videoId,
                videoName,
                albumId,
                albumName,
                ACTION_DRAG,
                mCurrentProgress,
                getPlayTime(),
                isCastScreen
            )
        }


    }

    private fun onPause(
        pageCode: String?,
        sourceCode: String?,
        mCurrentProgress: Long,
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        isCastScreen: Boolean
    ) {
        if (markedStartTime <= 0)
            return
        dot(
            pageCode,
            sourceCode,
            videoId,
            videoName,
            albumId,
            albumName,
            ACTION_PAUSE,
            mCurrentProgress,
            getPlayTime(),
            isCastScreen
        )
    }

    private fun onPlayStart() {
        increaseID()
        // Opens a new segment under a new session, so earlier time is never counted toward this
        // video.
        markedStartTime = System.currentTimeMillis()
    }

    private fun onResume() {
        markedStartTime = System.currentTimeMillis()
    }

    private fun onSeekComplete() {
        markedStartTime = System.currentTimeMillis()
    }

    private fun onPlayComplete(
        pageCode: String?,
        sourceCode: String?,
        mCurrentProgress: Long,
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        isCastScreen: Boolean
    ) {
        if (markedStartTime <= 0)
            return
        dot(
            pageCode,
            sourceCode,
            videoId,
            videoName,
            albumId,
            albumName,
            ACTION_COMPLETE,
            mCurrentProgress,
            getPlayTime(),
            isCastScreen
        )
        // Completion closes the segment like a switch does, so trailing events report nothing.
        markedStartTime = 0

    }


    private fun getPlayTime(): Long {
        // With a mark of 0 this would return the full epoch time, so every caller checks that the
        // mark is positive first.
        return System.currentTimeMillis() - markedStartTime
    }


    private fun dot(
        pageCode: String?,
        sourceCode: String?,
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        actionType: Int,
        progress: Long,
        time: Long,
        isCastScreen: Boolean
    ) {
        // If no provider is registered, the report is dropped without error.
        val provider: AnalysisPointInterface? =
            AnalysisBehaviorPointRecorder.instance.pointProvider
        provider?.trackVideoPlayAction(
            pageCode,
            sourceCode,
            videoId,
            videoName,
            albumId,
            albumName,
            actionType,
            time,
            progress,
            videoIncreasedId,
            currVideoSession.toString(),
            isCastScreen
        )
    }
}
