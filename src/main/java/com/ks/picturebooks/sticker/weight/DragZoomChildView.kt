/*
 * Lets the single child be dragged freely up and down but only within the view's width, and
 * pinched between 0.5x and 3x. Every touch goes to the scale detector first. Dragging happens only
 * with one finger down and no pinch in progress. setTranslationSlide does the horizontal clamping
 * and accounts for the extra width that scaling adds.
 */
package com.ks.picturebooks.sticker.weight

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * The area the sticker moves in: its child (the sticker) is dragged with one finger and zoomed with two,
 * and kept inside the area's width.
 */
class DragZoomChildView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Position of the dragging finger at the previous event, in this view's coordinates.
     */
    private var lastX = 0f
    private var lastY = 0f

    private val zoom = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val child = getChildAt(0) ?: return false
            // The new scale multiplies the current one and is clamped, e.g. 2.8 × 1.2 = 3.36
            // becomes 3.
            val scale = (child.scaleX * detector.scaleFactor).coerceIn(0.5f, 3f)
            child.scaleX = scale
            child.scaleY = scale
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val child = getChildAt(0) ?: return false
        zoom.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // the finger that stays down goes on dragging from where it is
                val i = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
                lastX = event.getX(i)
                lastY = event.getY(i)
            }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !zoom.isInProgress) {
                child.translationY += event.y - lastY
                // The vertical move is unbounded; only the horizontal one is clamped.
                setTranslationSlide(width.toFloat(), event.x - lastX)
                lastX = event.x
                lastY = event.y
            }
        }
        return true
    }

    /** Moves the sticker [px] to the right of where the layout put it. */
    fun setViewTranslationX(px: Int) {
        getChildAt(0)?.translationX = px.toFloat()
    }

    /** Keeps the sticker (moved by [dx]) inside [areaWidth], the width the area has or is about to have. */
    fun setTranslationSlide(areaWidth: Float, dx: Float = 0f) {
        val child = getChildAt(0) ?: return
        // Scaling about the centre widens each side by half the extra width. For example, width
        // 100 at scale 2 gives 50, so with left 0, right 100 and area 300 the translation stays
        // within 50..150. maxOf keeps the upper bound from falling below the lower one when the
        // sticker is wider than the area, where coerceIn would throw.
        val half = child.width * (child.scaleX - 1) / 2
        child.translationX = (child.translationX + dx).coerceIn(half - child.left, maxOf(half - child.left, areaWidth - child.right - half))
    }
}
