/*
 * Callbacks a container receives for touch gestures, fed by BaseGestureCallbackHandler.
 */
package com.ks.component.videoplayer.touch

import android.view.MotionEvent

/**
 * 容器的手势回调。
 */
interface OnTouchGestureListener {
    fun onSingleTapUp(e: MotionEvent?)

    fun onDoubleTap(e: MotionEvent?)

    fun onDown(e: MotionEvent?)

    /**
     * e1 may be null, matching GestureDetector's onScroll.
     */
    fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float)

    fun onLongPress(e: MotionEvent?)

    /** 手指抬起或手势取消 */
    fun onEndGesture()
}
