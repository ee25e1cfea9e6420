/*
 * Edit text that reads the same ksfont attribute as KSTextView and applies the matching asset
 * font, with values 1 to 4 each mapping to one font file. It stores and reuses fonts in
 * KSTextView's companion fields, so a font already loaded by either view or by initTypeFace is not
 * read from assets again.
 */
package com.ks.base.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class KSEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr){

    init {

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.KsTextView, defStyleAttr, 0)
        try {
            // Unset gives -1, which, like any value outside 1 to 4, matches no branch and leaves
            // the default typeface.
            when(a.getInt(R.styleable.KsTextView_ksfont,-1)){
                1->{
                    if (KSTextView.hyzhengyuan65w == null){
                        KSTextView.hyzhengyuan65w = Typeface.createFromAsset(context.assets, "fonts/hyzhengyuan_65w.ttf")
                    }
                    typeface = KSTextView.hyzhengyuan65w
                }
                2->{
                    if (KSTextView.hyzhengyuan75w == null){
                        KSTextView.hyzhengyuan75w = Typeface.createFromAsset(context.assets, "fonts/hyzhengyuan_75w.ttf")
                    }
                    typeface = KSTextView.hyzhengyuan75w
                }
                3->{
                    if (KSTextView.hyzhengyuan85w == null){
                        KSTextView.hyzhengyuan85w = Typeface.createFromAsset(context.assets, "fonts/hyzhengyuan_85w.ttf")
                    }
                    typeface = KSTextView.hyzhengyuan85w
                }
                4->{
                    if (KSTextView.fzktjwNormal == null){
                        KSTextView.fzktjwNormal = Typeface.createFromAsset(context.assets, "fonts/fzktjw_normal.ttf")
                    }
                    typeface = KSTextView.fzktjwNormal
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is released even when font loading throws.
            a.recycle()
        }
    }
}
