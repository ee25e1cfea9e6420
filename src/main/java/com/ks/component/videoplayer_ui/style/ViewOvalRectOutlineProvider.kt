/*
 * Gives a view an oval outline. Without a fixed rect it uses the view's bounds, read again on
 * every call so size changes are followed.
 */
package com.ks.component.videoplayer_ui.style

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 椭圆轮廓；rect 为空时取整个视图。
 */
class ViewOvalRectOutlineProvider(private val rect: Rect?) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setOval(rect ?: Rect(0, 0, view.width, view.height))
    }
}
