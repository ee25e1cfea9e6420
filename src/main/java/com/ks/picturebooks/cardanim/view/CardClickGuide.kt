/*
 * Inflates the view_guide_card layout into a FrameLayout that can be created from code or XML,
 * with no behaviour of its own.
 */
package com.ks.picturebooks.cardanim.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.ks.picturebooks.cardanim.R

class CardClickGuide @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guide_card, this)
    }

}
