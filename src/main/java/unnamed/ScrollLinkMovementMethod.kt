/*
 * Makes links in a TextView clickable only on a tap, while drags still scroll the text. Touch-down
 * stores the start position, and touch-up compares it with the end position, firing the
 * ClickableSpan under the finger only when the vertical travel stays within 50px. All other
 * events, and any down or up that does not click, go to Touch.onTouchEvent for scrolling.
 */
package unnamed

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.Touch
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import com.ks.frame.log.KsLog

/**
 * 重写点击事件
 */
class ScrollLinkMovementMethod : LinkMovementMethod() {

    companion object {
        /**
         * Creates one instance lazily; its stored coordinates are then shared by every TextView
         * that uses it.
         */
        fun getInstance(): ScrollLinkMovementMethod {
            if (sInstance == null) sInstance = ScrollLinkMovementMethod()
            return sInstance!!
        }

        private var sInstance: ScrollLinkMovementMethod? = null
    }
    private var x1 = 0f
    private var x2 = 0f
    private var y1 = 0f
    private var y2 = 0f

    override fun onTouchEvent(
        widget: TextView, buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN
        ) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Converts the touch point to layout coordinates; for example x=120 with 20px left
            // padding and scrollX 0 gives 100.
            val offsetX = x - widget.totalPaddingLeft + widget.scrollX
            val offsetY = y - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(offsetY)
            val offset = layout!!.getOffsetForHorizontal(line, offsetX.toFloat())
            var link =
                buffer.getSpans(offset, offset, ClickableSpan::class.java)

            if (action == MotionEvent.ACTION_UP) {
                // Example: down at y=100 and up at y=40 differ by 60, so there is no click; up at
                // y=130 differs by 30, so the click fires.
                x2 = event.x
                y2 = event.y
                // a vertical move of more than 50px counts as a scroll, not a click
                if (y1 - y2 > 50f) {
                    KsLog.i("向上滑")
                    link=arrayOf()
                } else if (y2 - y1 > 50f) {
                    KsLog.i("向下滑")
                    link=arrayOf()
                }
            } else {
                //手指首次和屏幕接触,表明初始位置
                x1 = event.x
                y1 = event.y
            }

            if (link.isEmpty()) {
                Selection.removeSelection(buffer)
            } else {
                // On touch-down a link is never clicked; the event falls through to Touch so
                // scrolling can begin.
                if(action==MotionEvent.ACTION_UP){
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0])
                    )
                    link[0].onClick(widget)
                    return true
                }
            }
        }
        return Touch.onTouchEvent(widget, buffer, event)
    }

}
