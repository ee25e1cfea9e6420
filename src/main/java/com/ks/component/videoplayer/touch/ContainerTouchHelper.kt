/*
 * Feeds a container's touch events to a GestureDetector that drives the given handler, and tells
 * the handler the gesture ended when the finger lifts or the touch is cancelled. The whole gesture
 * handling can be switched off, or only scrolling.
 */
package com.ks.component.videoplayer.touch

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * 容器的触摸处理：手势交给 GestureDetector，抬起或取消时结束手势。
 */
class ContainerTouchHelper(context: Context, private val handler: BaseGestureCallbackHandler) {
    private val gestureDetector = GestureDetector(context, handler)
    private var gestureEnable = true

    fun setGestureEnable(enable: Boolean) {
        gestureEnable = enable
    }

    fun setGestureScrollEnable(enable: Boolean) {
        handler.gestureScrollEnable = enable
    }

    fun onTouch(event: MotionEvent?): Boolean {
        // A null event or disabled gestures return false without touching the detector, so no
        // end-of-gesture is sent either.
        if (event == null || !gestureEnable) return false
        val handled = gestureDetector.onTouchEvent(event)
        // Checked after the detector has seen the event, so the listener's last callbacks come
        // before onEndGesture.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            handler.onEndGesture()
        }
        return handled
    }
}
