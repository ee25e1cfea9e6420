/*
 * A ViewPager that can only be paged from code.
 */
package com.ks.picturebooks.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 不响应手指滑动的 ViewPager，只能由代码切换页面
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Never intercepting lets children receive touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Refusing touches turns off swiping.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Every change made from code jumps straight to the page, with no scroll animation.
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
