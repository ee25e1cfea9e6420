/*
 * Draws a bottom playback bar over the player, with a play/pause button, a seek bar that also
 * shows the buffered part, current and total time, and a full-screen toggle. The layout is
 * inflated in onCreateCoverView, and the views are looked up and wired in onAttachedToWindow, so
 * nothing responds before attach. Player events drive the button, the bar's visibility and the
 * progress through setTimeUI, while mTimerUpdateProgressEnable holds back timed progress updates
 * during a drag. Motion event -4011 fades the bar in or out over 300 ms, and each show schedules a
 * main-looper message that hides it after 5 seconds.
 */
package com.ks.component.videoplayer_ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ks.component.videoplayer.R
import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.event.InputMotionEvent
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.receiver.skin.BaseSkin
import com.ks.component.videoplayer_ui.event.ToggleScreenEvent
import com.ks.component.videoplayer_ui.util.TimeUtil

/**
 * @desc: bottom controller
 */
class BottomController(context: Context) : BaseSkin(context), IEventOwner {
    private var mPlayStateBtn: ImageView? = null
    private var bottomContainer: LinearLayout? = null
    private var tvTotalTime: TextView? = null
    private var tvCurrTime: TextView? = null
    private var seekBar: SeekBar? = null
    private var switchScreen: ImageView? = null
    /**
     * Only read here, to ask for the opposite mode when the full-screen button is clicked.
     */
    var mIsFullScreen = false
    private var mBottomAnimator: ObjectAnimator? = null
    private val MSG_CODE_DELAY_HIDDEN_CONTROLLER = 101
    /**
     * Runs on the main looper, so the delayed hide can touch views; only the 101 message does
     * anything.
     */
    private var mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_CODE_DELAY_HIDDEN_CONTROLLER) {
                setControllerState(false)
            }
        }
    }
    /**
     * Buffered share, 0 to 100, used by setTimeUI to size the secondary progress.
     */
    var mBufferPercent = 0
    /**
     * When false, -1019 progress events are dropped, so they cannot move the thumb. Only -1021 and
     * -1014 set it back to true.
     */
    private var mTimerUpdateProgressEnable: Boolean = true

    override fun onCreateCoverView(context: Context): View {
        return View.inflate(context, R.layout.layout_bottom_controller, null)
    }

    override fun onAttachedToWindow() {
        mPlayStateBtn = mCoverView?.findViewById(R.id.play_state)
        bottomContainer = mCoverView?.findViewById<LinearLayout>(R.id.bottom_container)
        seekBar = mCoverView?.findViewById<SeekBar>(R.id.seek_bar)
        tvCurrTime = mCoverView?.findViewById<TextView>(R.id.tv_curr_time)
        tvTotalTime = mCoverView?.findViewById<TextView>(R.id.tv_total_time)

        switchScreen = mCoverView?.findViewById<ImageView>(R.id.switch_screen)
        switchScreen?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val event = ToggleScreenEvent(this@BottomController)
                event.showFull = !mIsFullScreen
                sender?.sendBizEvent(event)
            }

        })
        mPlayStateBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Pauses on state type 3 and resumes on 4; any other state, or a null state,
                // leaves the click with no effect.
                if (state?.mStateType == 3) {
                    mController?.pause()
                } else if (state?.mStateType == 4) {
                    mController?.resume()
                }
            }

        })

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the time labels; programmatic progress from setTimeUI
                // does not loop back here.
                if (fromUser) {
                    setTimeUI(progress.toLong(), seekBar.max.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mTimerUpdateProgressEnable = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    val progress: Int = it.getProgress()
                    if (mController != null) {
                        mController?.seekTo(progress.toLong())
                        // Progress updates stay off after the seek until a -1021 or -1014 event
                        // turns them back on.
                        mTimerUpdateProgressEnable = false
                    }
                }
            }

        })

        // Hides the bar at once, with no fade, until a -1005, -1006 or -1001 event shows it.
        setCtrlVisible(false)
    }

    override fun onPlayerEvent(event: PlayerEvent) {
        when (event.mEventType) {
            -1021, -1014 -> mTimerUpdateProgressEnable =
                true
            -1019 -> {
                if (mTimerUpdateProgressEnable == false) {
                    return
                }
                // mBufferPercent is stored even though the curr and duration passed on come from
                // the same event.
                val percent = event.getBufferPercent() //0-100
                mBufferPercent = percent
                setTimeUI(event.getCurr(), event.getDuration())
            }
           -1005 -> {
               if (event.state.mStateType == 4) {
                   mPlayStateBtn?.setSelected(true)
                   setCtrlVisible(true)
               }
           }
           -1006 -> {
               // The button is marked selected and the bar is shown first; only state type 3
               // clears the selection.
               mPlayStateBtn?.setSelected(true)
               setCtrlVisible(true)
               if (event.state.mStateType == 3) {
                   mPlayStateBtn?.setSelected(false)
                   setCtrlVisible(true)
               }
           }
            -1001 -> {
                setCtrlVisible(true)
                // Zero duration gives max 0, no buffered part and zero-time labels.
                setTimeUI(0, 0)
            }
        }
    }

    override fun onMotionEvent(event: InputMotionEvent) {
        super.onMotionEvent(event)
        if(event.mEventType == -4011){
            toggleController()
        }
    }

    private fun setTimeUI(curr: Long, duration: Long) {
        // The seek bar works directly in the player's time units, so progress and max are the raw
        // curr and duration.
        seekBar?.max = duration.toInt()
        seekBar?.progress = curr.toInt()
        // Int times Long, then a float divide: 40 percent of a 90000 duration gives 3600000 / 100
        // = 36000.
        val bufferProgress: Float = mBufferPercent * duration / 100F
        seekBar?.secondaryProgress = bufferProgress.toInt()

        // One format, chosen from the duration, is used for both labels so they match.
        val format = TimeUtil.getFormat(duration)
        tvCurrTime?.text = TimeUtil.getTime(format, curr)
        tvTotalTime?.text = TimeUtil.getTime(format, duration)
    }

    private fun setCtrlVisible(ctrlVisible: Boolean) {
        bottomContainer?.visibility = if (ctrlVisible) View.VISIBLE else View.GONE
    }

    private fun cancelBottomAnimation() {
        if (mBottomAnimator != null) {
            mBottomAnimator?.cancel()
            mBottomAnimator?.removeAllListeners()
            mBottomAnimator?.removeAllUpdateListeners()
        }
    }

    private fun setBottomContainerState(show: Boolean) {
        bottomContainer?.clearAnimation()
        // The old animator is cancelled before its listeners are removed, so an interrupted fade
        // still gets its end callback.
        cancelBottomAnimation()
        mBottomAnimator =
            ObjectAnimator.ofFloat(bottomContainer, "alpha", if (show) 0f else 1f, if (show) 1f else 0f)
                .setDuration(300)
        mBottomAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // Made visible at the start so the fade-in can be seen, and set to GONE only after
                // the fade-out ends.
                if (show) bottomContainer?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!show) bottomContainer?.visibility = View.GONE
            }
        })
        mBottomAnimator?.start()
    }

    private fun setControllerState(show: Boolean) {
        if (show) {
            // Showing restarts the 5-second auto-hide, and hiding drops any pending one.
            sendDelayHiddenMessage()
        } else {
            removeDelayHiddenMessage()
        }
        setBottomContainerState(show)
    }

    private fun isControllerShow(): Boolean {
        // This reads the visibility, not the alpha, so the bar counts as shown for the whole
        // fade-out, and a toggle during it hides it again.
        return bottomContainer?.getVisibility() == View.VISIBLE
    }

    private fun toggleController() {
        if (isControllerShow()) {
            setControllerState(false)
        } else {
            setControllerState(true)
        }
    }

    private fun sendDelayHiddenMessage() {
        // Clearing first keeps at most one pending hide, so each show restarts the full 5000 ms.
        removeDelayHiddenMessage()
        mHandler.sendEmptyMessageDelayed(MSG_CODE_DELAY_HIDDEN_CONTROLLER, 5000)
    }

    private fun removeDelayHiddenMessage() {
        mHandler.removeMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)
    }
}
