/*
 * Image view that derives its width from the height it is given and a ratio; setRatio stores a new
 * ratio and triggers a fresh measure pass.
 */
package com.ks.picturebooks.listui.customui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * @description: 图片按比例展示，只适用对宽度按比例展示
 */
class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var mRatio = 1f / 2

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is forced EXACTLY to height divided by ratio: with the default 1/2 and a 100px
        // height the width becomes 200px.
        val height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (mRatio != 0f) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    (height / mRatio).toInt(),
                    MeasureSpec.EXACTLY
                ), heightMeasureSpec
            );
        }
    }

    fun setRatio(rt: Float) {
        if (rt == mRatio) {
            return
        }
        mRatio = rt
        requestLayout()
        invalidate()
    }
}
