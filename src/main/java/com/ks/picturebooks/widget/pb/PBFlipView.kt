/*
 * Displays one adapter view at a time and replaces it on data changes, adapter swaps, flings and
 * smoothFlipTo calls. A fling that lands on a valid page goes through smoothFlipTo. That method
 * asks the smooth-flip listener for permission, swaps the view, fades it in and notifies both
 * listeners. A fling beyond either end goes to the over-flip listener instead.
 */
package com.ks.picturebooks.widget.pb

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ListAdapter
import com.ks.picturebooks.ui.activity.OnSmoothFlipListener
import kotlin.math.abs

/**
 * The reader's page flipper: shows the page of its adapter at [currentPage]; a horizontal swipe or
 * [smoothFlipTo] turns to another page (the smooth-flip listener may refuse it), a swipe past the
 * first or last page is reported as an over-flip.
 */
class PBFlipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnFlipListener {
        fun onFlippedToPage(v: PBFlipView?, position: Int, id: Long)
    }

    interface OnOverFlipListener {
        fun onOverFlip(v: PBFlipView?, overFlippingPrevious: Boolean, overFlipDistance: Float, flipDistancePerPage: Float)
    }

    private var onFlipListener: OnFlipListener? = null
    private var onOverFlipListener: OnOverFlipListener? = null
    private var smoothFlipListener: OnSmoothFlipListener? = null

    var currentPage = 0
        private set

    val pageCount: Int
        get() = adapter?.count ?: 0

    private val observer = object : DataSetObserver() {
        // Any data change rebuilds the shown page, clamping currentPage if the list shrank.
        override fun onChanged() = showPage()
    }

    var adapter: ListAdapter? = null
        set(value) {
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            // A new adapter always starts at the first page, and the old adapter stops notifying
            // this view.
            currentPage = 0
            showPage()
        }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture and so detect the
        // fling.
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityX) <= abs(velocityY)) return false
            // Positive velocity is a rightward swipe, which turns back a page, e.g. from page 3 to
            // page 2.
            val previous = velocityX > 0
            val toPage = if (previous) currentPage - 1 else currentPage + 1
            if (toPage in 0 until pageCount) {
                smoothFlipTo(toPage)
            } else {
                // The over-flip distance is the horizontal span of the gesture, and this view's
                // width stands as the distance per page.
                onOverFlipListener?.onOverFlip(this@PBFlipView, previous, abs((e1?.x ?: e2.x) - e2.x), width.toFloat())
            }
            return true
        }
    })

    fun setOnFlipListener(listener: OnFlipListener?) {
        onFlipListener = listener
    }

    fun setOnOverFlipListener(listener: OnOverFlipListener?) {
        onOverFlipListener = listener
    }

    fun setSmoothFlipListener(listener: OnSmoothFlipListener?) {
        smoothFlipListener = listener
    }

    /** This flipper shows one page at a time, so there is no next page to peak at. */
    fun peakNext(peak: Boolean) {
    }

    fun smoothFlipTo(page: Int) {
        // Only an explicit false refuses the flip; with no listener the flip goes ahead.
        if (page == currentPage || page !in 0 until pageCount || smoothFlipListener?.smoothFlipTo(page) == false) return
        currentPage = page
        showPage()
        getChildAt(0)?.apply { alpha = 0f; animate().alpha(1f).setDuration(300).start() }
        // adapter is non-null here because pageCount is 0 without one, and that would have failed
        // the range check.
        onFlipListener?.onFlippedToPage(this, page, adapter!!.getItemId(page))
        smoothFlipListener?.flipToPage(page)
    }

    private fun showPage() {
        val old = getChildAt(0)
        if (pageCount == 0) {
            removeAllViews()
            return
        }
        currentPage = currentPage.coerceIn(0, pageCount - 1)
        // The current child is passed as convertView; views are swapped only when the adapter
        // returns a different one.
        val page = adapter!!.getView(currentPage, old, this)
        if (page !== old) {
            removeAllViews()
            addView(page)
        }
    }

    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event) || super.onTouchEvent(event)
}
