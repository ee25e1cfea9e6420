package com.ks.base.utils.recyclerview

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class PositionSmoothScroller(
    val postion: Int,
    context: Context,
) :
    LinearSmoothScroller(context) {

    //设置速率
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Milliseconds per pixel. At 480 dpi that is about 0.104 ms/px, so 1000 px scrolls in
        // about 104 ms.
        return 50f / displayMetrics.densityDpi
    }

    //对齐方式：SNAP_TO_START 顶端对齐
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }

    /**
     * @param viewStart SmoothScroller的值
     * @param viewEnd SmoothScroller的值
     * @param boxStart SmoothScroller的值
     * @param boxEnd SmoothScroller的值
     * @param snapPreference SmoothScroller的值
     * 这里详解一下viewStart、viewEnd 还有 boxStart、boxEnd
     * viewStart 是指 目标条目顶部(/左边) ,viewEnd 是指 目标条目的底部(/右边)
     * boxStart 是指父布局的可见区域的顶部(/左边) , boxEnd 是指父布局的可见区域底部(/右边)
    */
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // postion is compared with CENTER and TOP. Any other value takes the else branch.
        return when(postion){
            CENTER -> {
                //居中显示
                (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
            }
            TOP -> {
                //置顶显示
                boxStart - viewStart
            }
            else -> {
                //置顶显示
                boxStart - viewStart
            }
        }
    }

}
