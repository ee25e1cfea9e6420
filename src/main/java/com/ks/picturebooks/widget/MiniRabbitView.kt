/*
 * Animated rabbit overlay around one SVGA image view in its own inflated layout. setRabbitResource
 * decodes an asset and starts playback. setStatus and setStatus2 move the view between shown and
 * hidden, and they share the mIsShow flag, so a repeated value is ignored. setStatus only slides
 * on translationX, while setStatus2 slides in but fades out, using createTranslationX and
 * createAlpha.
 */
package com.ks.picturebooks.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.ks.picturebooks.R
import com.ks.picturebooks.base.ext.setFilterClickListener
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * @Description: 迷你小兔子
 */
class MiniRabbitView : FrameLayout {


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors end here, so the layout holding iv_mini_rabbit is inflated once,
     * before any lookup.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_mini_rabbit, this, true)
    }

    /**
     * Only setStatus uses it, and the previous one is cancelled before a new one replaces it.
     */
    private var rabbitAnimator: ObjectAnimator? = null

    /**
     * 兔子当前显示状态
     */
    @Volatile
    var mIsShow = false

    /**
     * Only setStatus2 uses it, and each call gives it one child animator.
     */
    var animatorSet: AnimatorSet? = null

    fun setRabbitResource(isVip: Boolean) {
        val parser = SVGAParser(context)
        // Decoding completes through the callback, so the drawable appears later. onError leaves
        // the current image as it is.
        parser.decodeFromAssets(
            if (isVip) {
                "common_pic_tff_mini_vip.svga"
            } else {
                "common_pic_tff_mini.svga"
            },
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    findViewById<SVGAImageView>(
                        R.id.iv_mini_rabbit
                    ).setImageDrawable(drawable)
                    findViewById<SVGAImageView>(
                        R.id.iv_mini_rabbit
                    ).startAnimation()
                }

                override fun onError() {}
            })
    }

    fun setRabbitClickListener(clickListener: View.OnClickListener) {
        val rabbitView = findViewById<SVGAImageView>(
            R.id.iv_mini_rabbit
        )
        rabbitView.setFilterClickListener {
            clickListener.onClick(it)
        }
    }

    /**
     * 设置兔子显示状态
     *
     * @param isShow Boolean
     */
    fun setStatus(isShow: Boolean) {
        if (isShow == mIsShow) {
            return
        }
        mIsShow = isShow
        // Shown means translationX equals the measured width, and hidden means 0: with a width of
        // 120 the view slides to 120 and back to 0. Before layout, measuredWidth is 0, so showing
        // moves nothing.
        val hideX = if (isShow) measuredWidth else 0
        if (rabbitAnimator != null) {
            rabbitAnimator?.cancel()
        }
        rabbitAnimator = ObjectAnimator.ofFloat(findViewById<SVGAImageView>(R.id.iv_mini_rabbit), "translationX", hideX.toFloat())
        rabbitAnimator?.duration = 1000
        // SVGA playback starts when a show begins and stops only when a hide ends.
        // onAnimationCancel does nothing, so a hide cut short by another call leaves playback
        // running.
        rabbitAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                if (isShow) {
                    findViewById<SVGAImageView>(
                        R.id.iv_mini_rabbit
                    ).startAnimation()
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!isShow) {
                    findViewById<SVGAImageView>(
                        R.id.iv_mini_rabbit
                    ).stopAnimation()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        rabbitAnimator?.start()
    }

    /**
     * 设置兔子显示状态
     *
     * @param isShow Boolean
     */
    fun setStatus2(isShow: Boolean) {
        if (isShow == mIsShow) {
            return
        }
        mIsShow = isShow
        val hideX = if (isShow) measuredWidth else 0

        // Cancelling the old set also cancels its child animator, so a fade from createAlpha runs
        // its own listener and restores alpha before the new set is built.
        animatorSet?.cancel()
        animatorSet?.removeAllListeners()
        animatorSet?.end()

        animatorSet = AnimatorSet()
        // Showing slides over 1000 ms. Hiding only fades out over 200 ms, after which createAlpha
        // puts translationX back to 0 and alpha back to 1.
        animatorSet?.playTogether(
            if (isShow) {
                createTranslationX(findViewById<SVGAImageView>(R.id.iv_mini_rabbit), 1000, hideX.toFloat())
            } else {
                createAlpha(findViewById<SVGAImageView>(R.id.iv_mini_rabbit), 200, 0f)
            }
        )
        animatorSet?.start()
    }

    fun createTranslationX(view: View, duration: Long, targetX: Float): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "translationX", targetX)
        objectAnimator.duration = duration
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.addUpdateListener { animation ->
        }
        return objectAnimator
    }

    fun createAlpha(view: View, duration: Long, value: Float): Animator {
        val animation = ObjectAnimator.ofFloat(view, "alpha", value)
        animation.duration = duration
        animation.interpolator = AccelerateInterpolator()
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Ending the fade snaps the view back to its unshifted, opaque state, which the next
            // show slide then starts from.
            override fun onAnimationEnd(animation: Animator) {
                view.translationX = 0f
                view.alpha = 1f
            }

            override fun onAnimationCancel(animation: Animator) {
                view.alpha = 1f
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
        return animation
    }

}
