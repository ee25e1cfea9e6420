/*
 * Shows a lock button over the video and hides it again after 5 seconds, using a main-looper
 * Handler message as the timer. On attach it finds the button, marks it selected whenever a
 * LockScreenEvent reports a lock, and on click sends a LockScreenEvent asking for the opposite
 * state. It then shows the button and starts the timer. Motion event -4011 flips visibility
 * without touching the timer. Detaching cancels any pending hide.
 */
package com.ks.picturebook.module_video.ui.playerskin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView

import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.event.InputMotionEvent
import com.ks.component.videoplayer.receiver.skin.BaseSkin
import com.ks.picturebook.module_video.R

/**
 * des  锁屏控制点击
 */
class LockSkin(context: Context) : BaseSkin(context), IEventOwner {

    /**
     * Sending and removing the hide message both use this code, so the two must stay equal.
     */
    private val MSG_CODE_DELAY_HIDDEN_CONTROLLER = 101
    private var imLock: ImageView? = null
    private var mHandler: Handler? = null


    init {
        // The Handler runs on the main looper, so the hide always touches the view on the UI
        // thread. Messages with any other code are ignored.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MSG_CODE_DELAY_HIDDEN_CONTROLLER) {
                    setControllerState(false)
                }
            }
        }
    }

    override fun onCreateCoverView(context: Context): View {
        return View.inflate(context, R.layout.video_skin_lock, null)
    }

    override fun onDetachedToWindow() {
        super.onDetachedToWindow()
        // Cancels the pending hide so the Handler does not change the view after it leaves the
        // window.
        removeDelayHiddenMessage()
    }

    override fun onMotionEvent(it: InputMotionEvent) {
        super.onMotionEvent(it)
        // 单击切换锁按钮的显示状态
        if (it.mEventType == -4011) {
            // Calls setVisibleState directly, so showing the button here starts no hide timer, and
            // hiding it leaves any pending timer in place.
            setVisibleState(!(mCoverView?.visibility == View.VISIBLE))
        }
    }


    /**
     * 设置状态
     */
    private fun setControllerState(state: Boolean) {
        // true shows the button and restarts the 5-second countdown; false cancels the countdown
        // and hides it at once.
        if (state) {
            // 发送延时消息
            sendDelayHiddenMessage()
        } else {
            // 移除延时消息
            removeDelayHiddenMessage()
        }
        setVisibleState(state)
    }

    private fun setVisibleState(state: Boolean) {
        mCoverView?.visibility =
            if (state)
                View.VISIBLE
            else
                View.INVISIBLE
    }


    /**
     * 发送延时消息
     */
    private fun sendDelayHiddenMessage() {
        // Removing the old message first restarts the countdown on repeated calls instead of
        // queuing several hides.
        removeDelayHiddenMessage()
        if (mHandler != null) {
            mHandler!!.sendEmptyMessageDelayed(MSG_CODE_DELAY_HIDDEN_CONTROLLER, (5 * 1000).toLong())
        }
    }

    /**
     * 移除延时消息
     */
    private fun removeDelayHiddenMessage() {
        if (mHandler != null) {
            mHandler!!.removeMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Uses !!, so it relies on the cover view from onCreateCoverView existing before attach.
        imLock = mCoverView!!.findViewById(R.id.im_lock)
        subscribeBizEvent(LockScreenEvent::class.java) {
            imLock?.setSelected(it.isLock)
        }
        imLock?.setOnClickListener { v ->

            state?.let { state ->
                if (imLock != null && imLock?.isSelected() == true) {
                    setControllerState(true)
                    sender?.sendBizEvent(LockScreenEvent(false, this, state))
                } else {
                    sender?.sendBizEvent(LockScreenEvent(true, this, state))
                }
            }
        }
        // Shows the button on attach, so it disappears by itself 5 seconds later unless clicked.
        setControllerState(true)
    }


}
