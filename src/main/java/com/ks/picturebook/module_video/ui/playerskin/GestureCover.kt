/*
 * Turns touch gestures on the player into volume, brightness, seek and pause/resume actions, and
 * shows a matching indicator box for each. onMotionEvent routes a down to onDown, a scroll to
 * onScroll, a gesture end to onEndGesture and a double tap to onDoubleTap. onDown records the
 * start x and the current volume. The first scroll step then fixes the direction, so the rest of
 * the drag goes to the horizontal seek, the right-side volume or the left-side brightness handler.
 * Duration and position come from player events and the view size from a one-shot layout listener,
 * and drags rely on both.
 */
package com.ks.picturebook.module_video.ui.playerskin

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

class GestureCover(context:Context) : BaseSkin(context) {
    /**
     * View size in pixels, set once by notifyWH after the first layout; scroll offsets are divided
     * by these to get fractions of the view.
     */
    private var mWidth = 0
    private var mHeight = 0
    var mVolumeBox: View? = null
    var mBrightnessBox: View? = null
    var mVolumeIcon: ImageView? = null
    var mVolumeText: TextView? = null
    var mBrightnessText: TextView? = null
    private var isLocked = false
    private var audioManager: AudioManager? = null
    private var mMaxVolume = 0
    /**
     * Volume captured on touch down; right-side drags add to this base rather than to the live
     * volume, so the change tracks the total drag distance.
     */
    private var volume = 0
    /**
     * Position and duration in milliseconds from the latest -1019 player event; horizontal seeks
     * are computed from these.
     */
    private var mCurr = 0L
    private var mDuration = 0L
    private val mSeekProgress = -1
    /**
     * Brightness at the start of a left-side drag; -1 means not yet read, and onEndGesture resets
     * it so the next drag reads the window value again.
     */
    private var brightness = -1f
    /**
     * True from touch down until the first scroll step, which then decides horizontalSlide and
     * rightVerticalSlide for the whole drag.
     */
    private var firstTouch = false
    private var horizontalSlide = false
    private var rightVerticalSlide = false
    /**
     * Target of the current horizontal drag, sought to when the gesture ends.
     */
    private var newPosition = 0L

    // 快进
    var mFastForwardBox: View? = null
    var mFastForwardStepTime: TextView? = null
    var mFastForwardProgressTime: TextView? = null
    // 手势标识
    private var mGestureEnable = true


    /**
     * Views, the audio manager and the size listener are set up here because the cover view and
     * its window exist only once attached. The lock subscription keeps isLocked in step with
     * LockScreenEvent, which onMotionEvent checks first.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
        initAudioManager(context)
        notifyWH()

        subscribeBizEvent(LockScreenEvent::class.java)
        {
            isLocked = it.isLock
        }
    }

    private fun initView() {
        mVolumeBox = mCoverView
            .findViewById(R.id.cover_player_gesture_operation_volume_box)
        mBrightnessBox = mCoverView
            .findViewById(R.id.cover_player_gesture_operation_brightness_box)
        mVolumeIcon = mCoverView
            .findViewById(R.id.cover_player_gesture_operation_volume_icon)
        mVolumeText = mCoverView
            .findViewById(R.id.cover_player_gesture_operation_volume_text)
        mBrightnessText = mCoverView
            .findViewById(R.id.cover_player_gesture_operation_brightness_text)

        mFastForwardBox = mCoverView.findViewById(R.id.cover_player_gesture_operation_fast_forward_box)
        mFastForwardStepTime = mCoverView.findViewById(R.id.cover_player_gesture_operation_fast_forward_text_view_step_time)
        mFastForwardProgressTime = mCoverView.findViewById(R.id.cover_player_gesture_operation_fast_forward_text_view_progress_time)
    }

    private fun initAudioManager(context: Context) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Maximum step of the music stream, used to scale vertical drag fractions into volume
        // steps.
        mMaxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    private fun notifyWH() {
        // The listener removes itself after the first layout, so later size changes do not update
        // mWidth and mHeight.
        view!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mWidth = view!!.width
                mHeight = view!!.height
                view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onMotionEvent(it: InputMotionEvent) {
        super.onMotionEvent(it)

        // While locked, every gesture is dropped, touch down included.
        if(isLocked)
            return


        // -4012 down, -4014 scroll, -4000 gesture end, -4013 double tap
        when (it.getMEventType()) {
            -4012 -> {
                it.getMotionEvent()?.let { it1 -> onDown(it1) }
            }
            -4014 -> {
                // onScroll treats the first event as the drag start and the second as the latest
                // point; the distances matter only for picking the direction.
                val firstEvent = it.scrollEvent1!!
                val endEvent = it.scrollEvent2!!
                val distanceX = it.getScrollDistanceX()!!.toFloat()
                val distanceY = it.getScrollDistanceY()!!.toFloat()

                onScroll(firstEvent, endEvent, distanceX, distanceY)

            }
            -4000 -> onEndGesture()

            -4013 -> {
                onDoubleTap()
            }
        }
    }

    fun setVolumeBoxState(state: Boolean) {
        if (mVolumeBox != null) {
            mVolumeBox!!.visibility = if (state) View.VISIBLE else View.GONE
        }
    }

    fun setVolumeIcon(resId: Int) {
        if (mVolumeIcon != null) {
            mVolumeIcon!!.setImageResource(resId)
        }
    }

    fun setVolumeText(text: String?) {
        if (mVolumeText != null) {
            mVolumeText!!.text = text
        }
    }

    fun setBrightnessBoxState(state: Boolean) {
        if (mBrightnessBox != null) {
            mBrightnessBox!!.visibility = if (state) View.VISIBLE else View.GONE
        }
    }

    fun setBrightnessText(text: String?) {
        if (mBrightnessText != null) {
            mBrightnessText!!.text = text
        }
    }

    //fast forward
    private fun setFastForwardState(state: Boolean) {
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


    override fun onCreateCoverView(context: Context): View {
        return View.inflate(context, R.layout.layout_gesture_cover, null)
    }

    override val layerLevel: Int
        get() = levelLow(0)

    /**
     * -1015 and -1016 switch gesture handling on and off; -1019 updates the position and duration
     * used by horizontal seeks.
     */
    override fun onPlayerEvent(event: PlayerEvent) {
        when (event.getMEventType()) {
            -1015 ->setGestureEnable(true)

            -1016 ->  setGestureEnable(false)

            -1019 -> {
                mDuration=event.getDuration()
                mCurr=event.getCurr()

            }

        }
    }

    override fun onErrorEvent(event: ErrorEvent) {
        super.onErrorEvent(event)
        setGestureEnable(false)
    }

    /**
     * Resets the per-drag state so the next scroll decides the direction afresh.
     */
    fun onDown(event: MotionEvent) {
        mHorizontalSlide=false

        firstTouch = true
        firstDownX = event.x
        volume = getVolume()
    }

    private var firstDownX = 0f
    /**
     * Public so LoadingCover can hold its spinner back while a horizontal seek drag is in
     * progress.
     */
    var mHorizontalSlide = false

    fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) {
        if(!mGestureEnable)
            return


        val mOldX = e1.x
        val mOldY = e1.y
        // Positive when the finger has moved up from its start, so dragging up raises volume or
        // brightness.
        val top = mOldY - e2.y
        if (firstTouch) {
            // Only the first scroll step decides the direction: equal or larger x movement makes
            // the whole drag a seek. A drag that starts right of the view's middle sets volume;
            // otherwise it sets brightness.
            horizontalSlide = Math.abs(distanceX) >= Math.abs(distanceY)

            rightVerticalSlide = mOldX > mWidth * .5f
            firstTouch = false
        }

        if (horizontalSlide) {
            // The offset is measured from the down x as a fraction of the width; e.g. 540 px to
            // the right on a 1080 px view gives 0.5.
            onHorizontalSlide(  (e2.x - firstDownX) / mWidth,  e2.action == MotionEvent.ACTION_UP)
        } else {

            // Drags longer than the view height are ignored, which keeps the fraction passed below
            // within -1..1.
            if (Math.abs(top) > mHeight) {
                return
            }
            if (rightVerticalSlide) {
                onRightVerticalSlide(top / mHeight)
            } else {
                onLeftVerticalSlide(top / mHeight)
            }
        }
    }

    private fun onHorizontalSlide(percent: Float,isUp: Boolean) {

        // Without a known duration nothing is sought, and mHorizontalSlide stays false, so
        // onEndGesture issues no seek.
        if (mDuration <= 0)
            return
        mHorizontalSlide = true

        // The seek span is capped at half the duration or the time left in the drag direction
        // (time played when dragging back), whichever is smaller;
        // e.g. duration 600000, curr 500000, percent 0.5 gives min(300000, 100000) * 0.5 = 50000
        // ms forward.
        var extend: Long = (Math.min(mDuration / 2, if (percent < 0) mCurr else mDuration - mCurr) * percent).toLong()
        newPosition = mCurr + extend
        when  {
            // Clamped to 0..duration; at the low end the shown step becomes the whole played time,
            // negated.
            newPosition > mDuration -> newPosition = mDuration
            newPosition <= 0 -> {
                newPosition = 0
                extend =  -mCurr
            }
        }
        // Steps under one second leave the box unchanged; e.g. extend 50000 shows "+50s", while
        // -800 gives 0 and shows nothing.
        val second = extend.toInt() / 1000
        if (second != 0) {
            if (isUp) {
                mController!!.seekTo(newPosition)
            }
            setFastForwardState(true)
            setFastForwardStepTime((if (second > 0) "+" else "") + second + "s")
            setFastForwardProgressTime(TimeUtil.getTimeSmartFormat(newPosition) + "/" + TimeUtil.getTimeSmartFormat(mDuration))
        }
    }


    private fun onRightVerticalSlide(percent: Float) {
        mHorizontalSlide = false
        // The drag fraction is scaled to stream steps and added to the touch-down volume; e.g. max
        // 15, volume 5 and percent 0.4 give 6 + 5 = 11.
        var index: Int =
            (percent * mMaxVolume).toInt() + volume

        if (index > mMaxVolume)
            index = mMaxVolume

         else  if (index < 0)
            index = 0


        audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)
        // Shown as a share of the maximum; e.g. 11 of 15 gives 73%, and 0 shows OFF with the muted
        // icon.
        var volumePercent = (index * 1.0 / mMaxVolume * 100).toInt()
        var s = "$volumePercent%"
        if (volumePercent == 0) s = "OFF"
        setVolumeIcon(if (volumePercent == 0) R.mipmap.ic_volume_off_white else R.mipmap.ic_volume_up_white)
        setBrightnessBoxState(false)
        setFastForwardState(false)
        setVolumeBoxState(true)
        setVolumeText(s)
    }

    private fun onLeftVerticalSlide(percent: Float) {
        mHorizontalSlide = false
        val activity = activity ?: return
        // Read once per drag; a window value of 0 or below, which includes the -1 "no override"
        // default, starts from 0.5.
        if (brightness < 0) {
            brightness = activity.window.attributes.screenBrightness
            if (brightness <= 0.00f) brightness = 0.50f
            else if (brightness < 0.01f) brightness = 0.01f
        }
        setVolumeBoxState(false)
        setFastForwardState(false)
        setBrightnessBoxState(true)
        val layoutParams = activity.window.attributes
        // Offset from the drag-start brightness and clamped to 0.01..1; e.g. 0.5 with a 0.3 upward
        // drag gives 0.8, shown as 80%.
        layoutParams.screenBrightness = brightness + percent
        if (layoutParams.screenBrightness > 1.0f) layoutParams.screenBrightness = 1.0f
        else if (layoutParams.screenBrightness < 0.01f) layoutParams.screenBrightness = 0.01f
        setBrightnessText("" + (layoutParams.screenBrightness * 100).toInt() + "%")
        // Assigning the attributes back to the window is what applies the new brightness.
        activity.window.attributes = layoutParams
    }

    /**
     * Brightness needs a window, so left-side drags do nothing unless the context is an Activity.
     */
    private val activity: Activity?
        private get() {
            val context = context
            return if (context is Activity) context else null
        }

    private fun getVolume(): Int {
        volume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Clamped so a negative reading never becomes the drag base.
        if (volume < 0) {
            volume = 0
        }

        return volume
    }

    /**
     * Hides all boxes and clears the per-drag bases. A seek is issued only when a horizontal drag
     * actually set mHorizontalSlide, and the target is then reset.
     */
    fun onEndGesture() {
        volume = -1
        brightness = -1f

        setVolumeBoxState(false)
        setBrightnessBoxState(false)
        setFastForwardState(false)

        if (newPosition >= 0 && mHorizontalSlide) {
            if (newPosition >= 0) {
                mController!!.seekTo(newPosition)
            }
            newPosition = 0
        }
        mHorizontalSlide = false
    }

    private fun onDoubleTap() {
        if (!mGestureEnable)
            return

        // Only the two states below react to a double tap; any other state ignores it.
        val state = this.state

        // 4: paused, 3: started
        state?.let {
        when(it.mStateType){
            4 -> mController?.resume()
            3 -> mController?.pause()
            else -> {}
        }

        }



    }



}
