/*
 * A plain View that holds a position index and registers itself as its own attach-state listener,
 * whose callbacks do nothing.
 */
package com.ks.picturebooks.widget.pb

import android.content.Context
import android.view.View

internal class PBFlipViewPage(context: Context) : View(context), View.OnAttachStateChangeListener {
    /**
     * Stays -1 until setPostion is called.
     */
    private var pos = -1
    fun setPostion(index: Int) {
        pos = index
    }

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
    }

    init {
        addOnAttachStateChangeListener(this)
    }
}
