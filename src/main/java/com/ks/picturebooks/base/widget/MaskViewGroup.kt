/*
 * Overlay that consumes touches its children do not handle.
 */
package com.ks.picturebooks.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 遮罩层：显示时拦下落在子 View 之外的触摸，不传给下面的界面
 */
class MaskViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Returning true claims each touch that no child took, so the views below never receive it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean = true
}
