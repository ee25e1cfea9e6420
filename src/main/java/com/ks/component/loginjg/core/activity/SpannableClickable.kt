/*
 * Subclasses supply onClick. This base fixes the span's drawing to the given colour and removes
 * the default link underline.
 */
package com.ks.component.loginjg.core.activity

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * 协议文字的可点击片段：指定颜色，无下划线
 */
abstract class SpannableClickable(private val color: Int) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
