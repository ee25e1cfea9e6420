/*
 * Back button that shrinks while pressed and returns to full size on release or cancel.
 */
package com.ks.picturebooks.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * 返回按钮：按下时缩小，抬起后复原
 */
class ScaleBackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Shrinks to 90% over 100 ms.
            MotionEvent.ACTION_DOWN -> animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
            // Cancel restores the size too, so the view never stays small when the gesture is
            // taken away.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        // Passing the event on keeps normal press and click handling, so click listeners still
        // fire.
        return super.onTouchEvent(event)
    }
}
