/*
 * Relays GestureDetector events to an OnTouchGestureListener and lets scrolling be switched off
 * through gestureScrollEnable, which ContainerTouchHelper sets.
 */
package com.ks.component.videoplayer.touch

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * 把 GestureDetector 的回调转给 OnTouchGestureListener；滑动可单独关闭。
 */
open class BaseGestureCallbackHandler(private val listener: OnTouchGestureListener) :
    GestureDetector.SimpleOnGestureListener() {
    var gestureScrollEnable = true

    override fun onDown(e: MotionEvent): Boolean {
        listener.onDown(e)
        // Returning true for the down event makes the detector report the touch as handled, so the
        // container keeps receiving the rest of the gesture.
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        listener.onSingleTapUp(e)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        listener.onDoubleTap(e)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        listener.onLongPress(e)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (gestureScrollEnable) listener.onScroll(e1, e2, distanceX, distanceY)
        // With scrolling off, the listener is skipped and the scroll is reported as not handled.
        return gestureScrollEnable
    }

    /**
     * This is not a GestureDetector callback; ContainerTouchHelper calls it on up or cancel.
     */
    fun onEndGesture() {
        listener.onEndGesture()
    }
}
