package com.ks.kaishustory.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * 盖在预览上的触摸层：单指点按对焦（画出对焦框），双指张合缩放
 */
class CameraFocusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnViewTouchListener {
        fun handleFocus(x: Float, y: Float)
        fun handleZoom(isZoomIn: Boolean)
    }

    private var listener: OnViewTouchListener? = null
    private var enableZoom = true
    private var enableFocus = true
    private var focusX = -1f
    private var focusY = -1f
    private var lastSpacing = 0f
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.parseColor("#FFE34A")
    }
    private val hideFocus = Runnable { focusX = -1f; invalidate() }

    fun setOnViewTouchListener(listener: OnViewTouchListener?) {
        this.listener = listener
    }

    fun setEnabledZoom(enable: Boolean) {
        enableZoom = enable
    }

    fun setEnableFocus(enable: Boolean) {
        enableFocus = enable
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount >= 2) {
            val spacing = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
            if (enableZoom && event.actionMasked == MotionEvent.ACTION_MOVE && lastSpacing > 0 && spacing != lastSpacing) {
                listener?.handleZoom(spacing > lastSpacing)
            }
            lastSpacing = spacing
        } else if (event.actionMasked == MotionEvent.ACTION_UP) {
            if (enableFocus && lastSpacing == 0f) {
                focusX = event.x
                focusY = event.y
                invalidate()
                removeCallbacks(hideFocus)
                postDelayed(hideFocus, 800)
                listener?.handleFocus(event.x, event.y)
            }
            lastSpacing = 0f
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (focusX >= 0) {
            val half = width / 10f
            canvas.drawRect(focusX - half, focusY - half, focusX + half, focusY + half, paint)
        }
    }
}
