/*
 * Extension functions that clip a KSVideoView to a rounded-rect or oval outline, or turn that
 * clipping off.
 */
package com.ks.component.videoplayer_ui.style

import android.graphics.Rect

import com.ks.component.videoplayer.view.KSVideoView

/**
 * 设置视频圆角
 */
fun KSVideoView.setRoundRectShape(rect: Rect?, cornerRadius: Float) {
    this.clipToOutline = true
    this.outlineProvider = ViewRoundRectOutlineProvider(cornerRadius, rect)
}

/**
 * 设置视频为椭圆
 */
fun KSVideoView.setOvalRectShape(rect: Rect?) {
    this.clipToOutline = true
    this.outlineProvider = ViewOvalRectOutlineProvider(rect)
}

fun KSVideoView.clearShapeStyle() {
    // Only clipping is disabled; the outline provider stays set, so setting clipToOutline again
    // brings back the last shape.
    this.clipToOutline = false
}
