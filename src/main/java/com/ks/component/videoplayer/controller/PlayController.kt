/*
 * Turns player commands into action objects and hands them to a Sender, which is taken from a
 * KSVideoView's player or from a BaseReceiver. Each command type has one action object per
 * controller, created on first use and then reused: every call overwrites the fields set by the
 * previous call and sends the same instance again. The plain methods go through sendActionEvent
 * and the g-prefixed ones through sendGlobalAction, and both sets share the same cached objects.
 * When no sender is available, every call does nothing.
 */
package com.ks.component.videoplayer.controller

import com.ks.component.videoplayer.dispatcher.Sender
import com.ks.component.videoplayer.event.IAction
import com.ks.component.videoplayer.event.IEvent
import com.ks.component.videoplayer.event.PauseAciton
import com.ks.component.videoplayer.event.RePlayAction
import com.ks.component.videoplayer.event.ResetAciton
import com.ks.component.videoplayer.event.ResumeAciton
import com.ks.component.videoplayer.event.SeekToAciton
import com.ks.component.videoplayer.event.SpeedAciton
import com.ks.component.videoplayer.event.StartAciton
import com.ks.component.videoplayer.event.StopAciton
import com.ks.component.videoplayer.event.VolumeAciton
import com.ks.component.videoplayer.receiver.BaseReceiver
import com.ks.component.videoplayer.view.KSVideoView

class PlayController {

    private var mStartAction: StartAciton? = null
    private var mPauseAction: PauseAciton? = null
    private var mResumeAction: ResumeAciton? = null
    private var mSeekToAction: SeekToAciton? = null
    private var mStopAction: StopAciton? = null
    private var mRePlayAction: RePlayAction? = null
    private var mResetAction: ResetAciton? = null
    private var mVolumeAction: VolumeAciton? = null
    private var mSpeedAction: SpeedAciton? = null
    /**
     * This is null when the video view has no player or the player has no event sender, and then
     * every send is dropped.
     */
    private val sender : Sender? // 事件发送器
    constructor(ksVideoView : KSVideoView) {
        val ksPlayer = ksVideoView.ksPlayer
         sender = ksPlayer?.mEventSender
    }

    constructor(receiver : BaseReceiver) {
         // A controller built from a receiver sends through that receiver's sender.
         sender = receiver.sender
    }

    /**
     * The safe call makes sending a no-op without a sender. The action objects are still created
     * and filled.
     */
    fun sendAciton(action: IAction) {
        sender?.sendActionEvent(action)
    }

    fun sendGlobalAciton(action: IAction) {
        sender?.sendGlobalAction(action)
    }

    fun sendEvent(event: IEvent) {
        sender?.sendBizEvent(event)
    }

    fun setVolume(left: Float, right: Float) {
        if (mVolumeAction == null) {
            mVolumeAction = VolumeAciton()
        }
        // Both channels are written into the shared object before it is sent, so the left and
        // right volume always travel together.
        mVolumeAction!!.setLeft(left)
        mVolumeAction!!.setRight(right)
        sendAciton(mVolumeAction!!)
    }

    fun setSpeed(speed: Float) {
        if (mSpeedAction == null) {
            mSpeedAction = SpeedAciton()
        }
        mSpeedAction!!.setSpeed(speed)
        sendAciton(mSpeedAction!!)
    }

    fun start() {
        if (mStartAction == null) {
            mStartAction = StartAciton()
        }
        // The time is reset to 0 here because the shared StartAciton still holds whatever
        // start(msc) or gStart(msc) set last.
        mStartAction!!.setMsc(0)
        sendAciton(mStartAction!!)
    }

    fun start(msc: Long) {
        if (mStartAction == null) {
            mStartAction = StartAciton()
        }
        mStartAction!!.setMsc(msc)
        sendAciton(mStartAction!!)
    }

    fun pause() {
        if (mPauseAction == null) {
            mPauseAction = PauseAciton()
        }
        sendAciton(mPauseAction!!)
    }

    fun resume() {
        if (mResumeAction == null) {
            mResumeAction = ResumeAciton()
        }
        sendAciton(mResumeAction!!)
    }

    fun seekTo(msc: Long) {
        if (mSeekToAction == null) {
            mSeekToAction = SeekToAciton()
        }
        mSeekToAction!!.setMsc(msc)
        sendAciton(mSeekToAction!!)
    }

    fun stop() {
        if (mStopAction == null) {
            mStopAction = StopAciton()
        }
        sendAciton(mStopAction!!)
    }

    fun retry(position: Long) {
        // retry behaves exactly like replay, including the negative-position check.
        replay(position)
    }

    fun replay(position: Long) {
        // A negative position returns before anything is created or sent.
        if (position < 0) return
        if (mRePlayAction == null) {
            mRePlayAction = RePlayAction()
        }
        mRePlayAction!!.setPosition(position)
        sendAciton(mRePlayAction!!)
    }

    fun reset() {
        if (mResetAction == null) {
            mResetAction = ResetAciton()
        }
        sendAciton(mResetAction!!)
    }


    /**
     * The g-prefixed methods build the same actions as their plain counterparts but dispatch them
     * through sendGlobalAction instead.
     */
    fun gStart() {
        if (mStartAction == null) {
            mStartAction = StartAciton()
        }
        // As in start(), the time is cleared to 0 so that no value from an earlier gStart(msc) or
        // start(msc) is carried over.
        mStartAction!!.setMsc(0)
        sendGlobalAciton(mStartAction!!)
    }

    fun gStart(msc: Long) {
        if (mStartAction == null) {
            mStartAction = StartAciton()
        }
        mStartAction!!.setMsc(msc)
        sendGlobalAciton(mStartAction!!)
    }

    fun gPause() {
        if (mPauseAction == null) {
            mPauseAction = PauseAciton()
        }
        sendGlobalAciton(mPauseAction!!)
    }

    fun gResume() {
        if (mResumeAction == null) {
            mResumeAction = ResumeAciton()
        }
        sendGlobalAciton(mResumeAction!!)
    }

    fun gSeekTo(msc: Long) {
        if (mSeekToAction == null) {
            mSeekToAction = SeekToAciton()
        }
        // seekTo and gSeekTo share this object, so a global seek overwrites the time of a local
        // one and the reverse.
        mSeekToAction!!.setMsc(msc)
        sendGlobalAciton(mSeekToAction!!)
    }

    fun gStop() {
        if (mStopAction == null) {
            mStopAction = StopAciton()
        }
        sendGlobalAciton(mStopAction!!)
    }

    /**
     * Unlike replay, this method has no position check, so any position, including a negative one,
     * is set and sent.
     */
    fun gReplay(position: Long) {
        if (mRePlayAction == null) {
            mRePlayAction = RePlayAction()
        }
        mRePlayAction!!.setPosition(position)
        sendGlobalAciton(mRePlayAction!!)
    }

    fun gReset() {
        if (mResetAction == null) {
            mResetAction = ResetAciton()
        }
        sendGlobalAciton(mResetAction!!)
    }
}
