/*
 * Turns touch gestures on the player surface into seeking, media volume and window brightness
 * changes, and shows an overlay box for each. onMotionEvent sends down, scroll, end and double-tap
 * events to their handlers. onDown resets the per-gesture state and reads the current volume.
 * onScroll fixes the direction and screen side on the first scroll of a gesture, then passes drag
 * fractions to one of three slide handlers. Progress events keep mDuration and mCurr current as
 * the seek base, and onEndGesture hides every box, makes a final seek and resets state.
 */
package com.ks.component.videoplayer_ui

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.ks.component.videoplayer.R
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.InputMotionEvent
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.receiver.skin.BaseSkin
import com.ks.component.videoplayer_ui.util.TimeUtil

/**
 * 手势控制图层
 * 播放器左右水平滑动，进度调节
 * 右边上下滑动增大减小音量，左边上下滑动增大减小亮度
 */
class GestureCover(context: Context?) : BaseSkin(context!!) {
    private val mSeekProgress = -1
    /**
     * Checked only by onScroll and onDoubleTap, so down and end events are still handled while
     * gestures are disabled.
     */
    private var mGestureEnable = true

    var mVolumeBox: View? = null
    var mBrightnessBox: View? = null
    var mVolumeIcon: ImageView? = null
    var mBrightnessText: TextView? = null
    var mVolumeText: TextView? = null

    var mFastForwardBox: View? = null
    var mFastForwardStepTime: TextView? = null
    var mFastForwardProgressTime: TextView? = null

    /**
     * 手势部分的参数
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    /**
     * Set by onDown and cleared on the first scroll, so direction and side are decided once per
     * gesture.
     */
    private var firstTouch: Boolean = false
    /**
     * Becomes true only when a horizontal slide passes the duration check; it freezes mCurr during
     * progress updates and tells onEndGesture to seek.
     */
    private var mHorizontalSlide: Boolean = false//手指在水平方向上滑动
    /**
     * Chosen from the first scroll's distances; a tie counts as horizontal.
     */
    private var horizontalSlide: Boolean = false
    private var mMaxVolume: Int = 0
    private var rightVerticalSlide: Boolean = false//手指在垂直方向上右边滑动
    /**
     * Stream volume captured at gesture start; vertical drags add to this base instead of to the
     * live volume.
     */
    private var volume = 0
    /**
     * Negative means not read yet for this gesture; onLeftVerticalSlide reads the window value
     * once, then adds each cumulative drag fraction to it.
     */
    private var brightness = -1f

    private var mDuration: Long = 0
    private var mCurr: Long = 0
    private var newPosition: Long = 0

    private var audioManager: AudioManager? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        initView()
        initAudioManager(context)
        notifyWH()
    }

    private fun initView() {
        mVolumeBox = mCoverView.findViewById<View>(R.id.cover_player_gesture_operation_volume_box)
        mBrightnessBox = mCoverView.findViewById<View>(R.id.cover_player_gesture_operation_brightness_box)
        mVolumeIcon = mCoverView.findViewById<View>(R.id.cover_player_gesture_operation_volume_icon) as ImageView
        mVolumeText = mCoverView.findViewById<View>(R.id.cover_player_gesture_operation_volume_text) as TextView
        mBrightnessText = mCoverView.findViewById<View>(R.id.cover_player_gesture_operation_brightness_text) as TextView

        mFastForwardBox = mCoverView.findViewById<View>(R.id.cover_player_gesture_operation_fast_forward_box)
        mFastForwardStepTime = mCoverView.findViewById<View>(R.id.cover_player_gesture_operation_fast_forward_text_view_step_time) as TextView
        mFastForwardProgressTime = mCoverView.findViewById<View>(R.id.cover_player_gesture_operation_fast_forward_text_view_progress_time) as TextView
    }

    private fun initAudioManager(context: Context) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mMaxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    private fun notifyWH() {
        // The listener removes itself after the first layout, so the size is captured once per
        // attach and later resizes are not picked up.
        view!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mWidth = view!!.width
                mHeight = view!!.height
                view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onMotionEvent(event: InputMotionEvent) {
        super.onMotionEvent(event)
        when (event.mEventType) {
            // 按下
            -4012 -> {
                // A down event without a MotionEvent is skipped, so firstTouch and the volume base
                // keep their previous values.
                event.motionEvent?.let {
                    onDown(it)
                }
            }
            // 滑动
            -4014 -> {
                val e1 = event.scrollEvent1!!
                val e2 = event.scrollEvent2!!
                val scrollDistanceX = event.scrollDistanceX!!
                val scrollDistanceY = event.scrollDistanceY!!
                onScroll(e1, e2, scrollDistanceX, scrollDistanceY)
            }
            // 手势结束
            -4000 -> {
                onEndGesture()
            }
            // 双击
            -4013 -> {
                onDoubleTap()
            }
        }
    }

    fun setVolumeBoxState(state: Boolean) {
        mVolumeBox?.let {
            it.visibility = if (state) View.VISIBLE else View.GONE
        }
    }

    fun setVolumeIcon(resId: Int) {
        mVolumeIcon?.let {
            it.setImageResource(resId)
        }
    }

    fun setVolumeText(text: String?) {
        mVolumeText?.let {
            it.text = text
        }
    }

    fun setBrightnessBoxState(state: Boolean) {
        mBrightnessBox?.let {
            it.visibility = if (state) View.VISIBLE else View.GONE
        }
    }

    fun setBrightnessText(text: String?) {
        mBrightnessText?.let {
            it.text = text
        }
    }

    private fun setFastForwardState(state: Boolean) {
        // Uses !! unlike the public setters, so it throws if called before initView has run in
        // onAttachedToWindow.
        mFastForwardBox!!.visibility = if (state) View.VISIBLE else View.GONE
    }

    private fun setFastForwardStepTime(text: String) {
        mFastForwardStepTime!!.text = text
    }

    private fun setFastForwardProgressTime(text: String) {
        mFastForwardProgressTime!!.text = text
    }

    fun setGestureEnable(gestureEnable: Boolean) {
        mGestureEnable = gestureEnable
    }

    public override fun onCreateCoverView(context: Context): View {
        return View.inflate(context, R.layout.layout_gesture_cover, null)
    }

    override val layerLevel: Int
        get() = levelLow(0)

    override fun onPlayerEvent(event: PlayerEvent) {
        when (event.mEventType) {
            -1015 -> {
                setGestureEnable(true)
            }
            -1016 -> {
                setGestureEnable(false)
            }
            // 进度更新
            -1019 -> {
                // The duration is refreshed on every progress event, even during a drag.
                mDuration = event.duration
                // The seek base stays at the drag start while a horizontal slide is in progress.
                if (!mHorizontalSlide) {
                    mCurr = event.curr
                }
            }
        }
    }

    override fun onErrorEvent(event: ErrorEvent) {
        super.onErrorEvent(event)

        setGestureEnable(false)
    }

    fun onDown(event: MotionEvent) {
        mHorizontalSlide = false
        firstTouch = true
        volume = getVolume()
    }

    fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) {
        if (!mGestureEnable) {
            return
        }

        // The deltas run from e1 to e2, so they are cumulative over the whole drag. For example,
        // with mWidth 1000, e1.x 200 and e2.x 500, deltaX is -300 and the horizontal percent is
        // 0.3.
        val mOldX = e1.x
        val deltaY = e1.y - e2.y
        val deltaX = mOldX - e2.x
        if (firstTouch) {
            horizontalSlide = Math.abs(distanceX) >= Math.abs(distanceY)
            rightVerticalSlide = mOldX > mWidth * 0.5f
            firstTouch = false
        }

        if (horizontalSlide) {
            onHorizontalSlide(-deltaX / mWidth)
        } else {
            // A vertical drag longer than the view height is ignored rather than clamped.
            if (Math.abs(deltaY) > mHeight) {
                return
            }
            if (rightVerticalSlide) {
                // Screen y grows downward, so an upward drag makes deltaY positive and raises
                // volume or brightness.
                onRightVerticalSlide(deltaY / mHeight)
            } else {
                onLeftVerticalSlide(deltaY / mHeight)
            }
        }
    }

    private fun onHorizontalSlide(percent: Float) {
        // Without a known duration nothing seeks, and mHorizontalSlide stays false, so
        // onEndGesture does not seek either.
        if (mDuration <= 0) return

        mHorizontalSlide = true
        // The seek span is capped at half the duration or the time left in the drag direction
        // (time played when dragging back), whichever is smaller, so a full-width swipe never
        // seeks past either end. For example, with duration 600000 ms, curr 500000 ms and percent
        // 0.5, the offset is min(300000, 100000) * 0.5 = 50000 ms.
        var seekOffset = (Math.min(mDuration / 2, if (percent < 0) mCurr else mDuration - mCurr) * percent).toLong()
        // Continuing the example, 500000 + 50000 gives newPosition 550000, which is then clamped
        // into 0..mDuration.
        newPosition = seekOffset + mCurr
        if (newPosition > mDuration) {
            newPosition = mDuration
        } else if (newPosition <= 0) {
            newPosition = 0
            // When clamped at zero, the offset is rewritten so the step text shows the distance
            // actually travelled back.
            seekOffset = -mCurr
        }

        // Integer division truncates toward zero, so offsets under one second show nothing and
        // skip the live seek. newPosition is still updated, so onEndGesture seeks to it.
        val seekTime = seekOffset.toInt() / 1000

        if (seekTime != 0) {
            // Seeks continuously while dragging, not only at release.
            mController!!.seekTo(newPosition)
            setFastForwardState(true)
            setFastForwardStepTime((if (seekTime > 0) "+" else "") + seekTime + "s")
            val duration: String = TimeUtil.getTimeSmartFormat(mDuration)
            val newTime: String = TimeUtil.getTimeSmartFormat(newPosition)
            setFastForwardProgressTime("$newTime/$duration")
        }
    }

    private fun onRightVerticalSlide(percent: Float) {
        mHorizontalSlide = false
        // The fraction of the maximum is truncated and added to the start volume. For example,
        // with mMaxVolume 15, volume 5 and percent 0.4, 6 + 5 gives index 11.
        var index = (percent * mMaxVolume).toInt() + volume
        if (index > mMaxVolume) {
            index = mMaxVolume
        } else if (index < 0) {
            index = 0
        }
        // Flags of 0 set the volume without the system volume UI.
        audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)
        // With index 11 of 15, this gives 73, shown as "73%"; only index 0 shows "OFF" with the
        // muted icon.
        val volumePtg = (index * 1.0 / mMaxVolume * 100).toInt()
        var volumeText = "$volumePtg%"
        if (volumePtg == 0) {
            volumeText = "OFF"
        }

        setVolumeIcon(if (volumePtg == 0) R.mipmap.ic_volume_off_white else R.mipmap.ic_volume_up_white)
        // Only one overlay box is visible at a time; the other two are hidden before this one is
        // shown.
        setBrightnessBoxState(false)
        setFastForwardState(false)
        setVolumeBoxState(true)
        setVolumeText(volumeText)
    }

    private fun onLeftVerticalSlide(percent: Float) {
        mHorizontalSlide = false

        // Brightness changes only when the cover's context is an Activity; otherwise the drag does
        // nothing.
        val activity = activity
        if (activity != null) {
            if (brightness < 0) {
                // A negative window value means no override is set, as is a zero value; both start
                // from 0.5, and values in (0, 0.01) start from 0.01.
                brightness = activity.window.attributes.screenBrightness
                if (brightness <= 0.00f) {
                    brightness = 0.50f
                } else if (brightness < 0.01f) {
                    brightness = 0.01f
                }
            }

            setVolumeBoxState(false)
            setFastForwardState(false)
            setBrightnessBoxState(true)

            val attributes = activity.window.attributes
            // For example, a start of 0.5 and a drag fraction of 0.3 give 0.8, shown as 80% once
            // clamped into 0.01..1.0.
            attributes.screenBrightness = brightness + percent

            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f
            }

            val brightnessPercent = (attributes.screenBrightness * 100).toInt()

            setBrightnessText("$brightnessPercent%")

            // The attributes are assigned back to the window so the new brightness is applied.
            activity.window.attributes = attributes
        }
    }

    private val activity: Activity?
        get() {
            val context = context
            return if (context is Activity) {
                context
            } else null
        }

    private fun getVolume(): Int {
        // Also writes the field, so onDown's assignment stores the same value twice.
        volume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (volume < 0) {
            volume = 0
        }
        return volume
    }

    fun onEndGesture() {
        // Sentinels that mark both bases as unread for the next gesture.
        volume = -1
        brightness = -1f
        setVolumeBoxState(false)
        setBrightnessBoxState(false)
        setFastForwardState(false)
        // Repeats the seek to the last computed position on release, then clears it to 0.
        if (newPosition >= 0 && mHorizontalSlide) {
            if (newPosition >= 0) {
                mController!!.seekTo(newPosition)
            }
            newPosition = 0
        }
        mHorizontalSlide = false
    }

    private fun onDoubleTap() {
        if (mGestureEnable) {
            // Double tap toggles pause and resume from the current state; other states are
            // ignored.
            state?.let {
                when (it.mStateType) {
                    // 播放中
                    3 -> {
                        mController?.pause()
                    }
                    // 已暂停
                    4 -> {
                        mController?.resume()
                    }
                    else -> {}
                }
            }
        }
    }
}
