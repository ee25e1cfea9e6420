/*
 * List item that inflates a layout into itself and, like RatioImageView, sets its width to the
 * given height divided by a ratio read from the ratio XML attribute. The setters look child views
 * up by id on each call and do nothing when an id is absent. Several keep the last value in a
 * Boolean field that starts false and return early on a repeat, so a first call with false leaves
 * the inflated layout as it is.
 */
package com.ks.picturebooks.listui.customui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.ks.base.ui.KSTextView
import com.ks.ktx.ext.dp2px
import com.ks.ktx.ext.gone
import com.ks.ktx.ext.visible
import com.ks.picturebooks.listui.R

/**
 * @description:按比例展示，只适用展示宽度
 */
class RatioUiItem : RelativeLayout {

    private var mRatio = DEFAULT_RATIO
    private var mRound = false
    private var mClearUI = false
    private var mInflateLayoutId = 0
    private var mImg = 0
    private var mPicturebook = false
    private var mLeftMargin = false
    private var mVideo = false
    private var mListenHistory = false
    private var mShowRibbonBar = false

    val imageView: ImageView
        get() {
            return findViewById<ShapeableImageView>(R.id.imageView)
        }

    private fun init(context: Context, attrs: AttributeSet?) {
        var typedarray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.RatioUiItem, 0, 0)
        // The finally block returns the TypedArray even if reading the attribute throws.
        try {
            mRatio = typedarray.getFloat(R.styleable.RatioUiItem_ratio, DEFAULT_RATIO)
        } finally {
            typedarray.recycle()
        }
        // When mInflateLayoutId is not positive, the default full layout is inflated and attached
        // as children of this view.
        if (mInflateLayoutId <= 0) {
            View.inflate(context, R.layout.base_ui_item_full, this)
        } else {
            View.inflate(context, mInflateLayoutId, this)
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs);
    }

    /**
     * Round mode hides the shadow and title; the mRound check makes repeat calls no-ops.
     */
    fun setRoundUI(isRound: Boolean) {
        if (mRound == isRound) {
            return
        }
        if (isRound) {
            findViewById<ConstraintLayout>(R.id.vShadow)?.gone()
            findViewById<KSTextView>(R.id.tvTitle)?.gone()
        } else {
            findViewById<ConstraintLayout>(R.id.vShadow)?.visible()
            findViewById<KSTextView>(R.id.tvTitle)?.visible()
        }
        mRound = isRound
    }

    fun setHistoryMargin(isListenHistory: Boolean) {
    }


    /**
     * A null text is shown as an empty string; num caps the title's line count.
     */
    fun setText(text: String?, num: Int) {
        findViewById<KSTextView>(R.id.tvTitle)?.apply {
            setText(text ?: "")
        }
        findViewById<KSTextView>(R.id.tvTitle)?.setMaxLines(num)
    }

    /**
     * Keeps no state and always applies; setFlagVideo drives the same ivRibbonBar, so its cached
     * mVideo can disagree with what this call set.
     */
    fun setRibbonBar(isRibbonBar: Boolean) {
        if (isRibbonBar) {
            findViewById<ShapeableImageView>(R.id.ivRibbonBar)?.visible()
        } else {
            findViewById<ShapeableImageView>(R.id.ivRibbonBar)?.gone()
        }
    }

    fun setPictureBook(isPictureBook: Boolean) {
        if (mPicturebook == isPictureBook) {
            return
        }
        // Picture-book mode shows the album image and adds an 8dp right margin to the main image,
        // changing its existing layout params in place.
        if (isPictureBook) {
            findViewById<ImageView>(R.id.imageViewAblum)?.visible()
            (findViewById<ShapeableImageView>(R.id.imageView)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                this.rightMargin = dp2px(8)
            }

        } else {
            findViewById<ImageView>(R.id.imageViewAblum)?.gone()
            (findViewById<ShapeableImageView>(R.id.imageView)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                this.rightMargin = 0
            }
        }
        mPicturebook = isPictureBook
    }

    fun setLeftMargin(isNeedMargin: Boolean) {
        if (mLeftMargin == isNeedMargin) {
            return
        }
        // The margin changes only when this item's layout params are RecyclerView.LayoutParams;
        // otherwise nothing moves, yet mLeftMargin is still updated.
        if (isNeedMargin) {
            (layoutParams as? RecyclerView.LayoutParams)?.apply {
                this.leftMargin = dp2px(10)
            }
        } else {
            (layoutParams as? RecyclerView.LayoutParams)?.apply {
                this.leftMargin = 0
            }
        }
        mLeftMargin = isNeedMargin
    }

    fun setFlagVideo(isVideoView: Boolean) {
        if (mVideo == isVideoView) {
            return
        }
        if (isVideoView) {
            findViewById<ShapeableImageView>(R.id.ivRibbonBar)?.visible()
        } else {
            findViewById<ShapeableImageView>(R.id.ivRibbonBar)?.gone()
        }
        mVideo = isVideoView
    }

    fun setFlagDown(flagRightDown: Int) {
        // Hidden first so that any value other than 2 leaves the history flag hidden.
        findViewById<ImageView>(R.id.ivHistory)?.gone()
        // 2: show the history flag
        if (flagRightDown == 2) {
            findViewById<ImageView>(R.id.ivHistory)?.visible()
        }
    }

    fun setFlagUp(flagRightUp: Int) {
        // Hidden first; only 1 makes the flag visible.
        findViewById<ImageView>(R.id.ivFlagRight)?.gone()
        // 1: show the "new" flag
        if (flagRightUp == 1) {
            findViewById<ImageView>(R.id.ivFlagRight)?.visible()
        }
    }

    fun setRatio(rt: Float) {
        if (rt == mRatio) {
            return
        }
        mRatio = rt
        // requestLayout reruns onMeasure so the width is recomputed from the new ratio.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: ratio 0.5 and a 60px height give a 120px exact width; the height spec passes
        // through unchanged.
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

    companion object {
        const val DEFAULT_RATIO = 1f / 2
    }
}
