/*
 * Text view whose ksfont attribute picks one of four asset fonts, cached in companion fields
 * shared with KSEditText so a loaded font is reused rather than read again. Fonts load lazily in
 * init, or all together through initTypeFace, after which init just reuses them. setMaxWidth
 * separately caps the view's width to a given string's measured width plus padding.
 */
package com.ks.base.ui

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView

class KSTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.KsTextView, defStyleAttr, 0)
        try {
            // An unset attribute yields -1; like any value outside 1 to 4 it matches no branch and
            // keeps the theme's typeface.
            when(a.getInt(R.styleable.KsTextView_ksfont,-1)){
                1->{
                    if (hyzhengyuan65w == null){
                        hyzhengyuan65w = Typeface.createFromAsset(context.assets, "fonts/hyzhengyuan_65w.ttf")
                    }
                    typeface = hyzhengyuan65w
                }
                2->{
                    if (hyzhengyuan75w == null){
                        hyzhengyuan75w = Typeface.createFromAsset(context.assets, "fonts/hyzhengyuan_75w.ttf")
                    }
                    typeface = hyzhengyuan75w
                }
                3->{
                    if (hyzhengyuan85w == null){
                        hyzhengyuan85w = Typeface.createFromAsset(context.assets, "fonts/hyzhengyuan_85w.ttf")
                    }
                    typeface = hyzhengyuan85w
                }
                4->{
                    if (fzktjwNormal == null){
                        fzktjwNormal = Typeface.createFromAsset(context.assets, "fonts/fzktjw_normal.ttf")
                    }
                    typeface = fzktjwNormal
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if loading a font throws.
            a.recycle()
        }
    }

    /**
     * @param content 文字的内容
     */
    fun setMaxWidth(content:String){
        // Measures with the view's own paint (text size and typeface) and adds the horizontal
        // padding. The result is rounded up to Int, so a width of 120.7 px becomes 121.
        val p = Paint(paint)
        p.textSize = getTextSize()
        val textWidth = Math.ceil(p.measureText(content).toDouble()).toInt()
        // Compound padding also covers any compound drawables and their spacing, so a side icon
        // widens the cap too.
        maxWidth = textWidth + compoundPaddingLeft + compoundPaddingRight
    }

    companion object{

        /**
         * Null until loaded; held in the companion, these outlive any single view.
         */
        var hyzhengyuan65w:Typeface? = null
        var hyzhengyuan75w:Typeface? = null
        var hyzhengyuan85w:Typeface? = null
        var fzktjwNormal:Typeface? = null

        @JvmStatic
        fun initTypeFace(context: Context?){
            if (null == context) return
            // Only hyzhengyuan65w gates the batch: once it is set, later calls load nothing.
            if (hyzhengyuan65w == null) {
                val am = context.assets
                val begin = System.currentTimeMillis()

                hyzhengyuan65w = Typeface.createFromAsset(am, "fonts/hyzhengyuan_65w.ttf")
                hyzhengyuan75w = Typeface.createFromAsset(am, "fonts/hyzhengyuan_75w.ttf")
                hyzhengyuan85w = Typeface.createFromAsset(am, "fonts/hyzhengyuan_85w.ttf")
                fzktjwNormal = Typeface.createFromAsset(am, "fonts/fzktjw_normal.ttf")
                // Logs the elapsed milliseconds for the four loads.
                Log.e("ylc", "字体耗时 = " + (System.currentTimeMillis() - begin))
            }
        }
    }
}
