/*
 * Draws a ring in onDraw from two fields; the setters only store a value and invalidate.
 */
package com.ks.picturebooks.audio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring around the mini player's cover: a faint track and an arc for progress / maxProgress.
 */
class CustomCircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 3 dp in pixels, e.g. 6 px at density 2.
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val oval = RectF()
    private var maxProgress = 100
    private var progress = 0

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke keeps the ring inside the view: with a 6 px stroke, a 100
        // px view gives an oval from 3 to 97.
        val inset = paint.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        paint.color = Color.argb(0x40, 0xFF, 0xFF, 0xFF)
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.rgb(0x6A, 0xA8, 0xFE)
        // The arc starts at 12 o'clock and sweeps clockwise: 30 of 120 draws a quarter ring.
        // Values aren't clamped, and a maximum of 0 or less draws no arc.
        if (maxProgress > 0) canvas.drawArc(oval, -90f, 360f * progress / maxProgress, false, paint)
    }
}
