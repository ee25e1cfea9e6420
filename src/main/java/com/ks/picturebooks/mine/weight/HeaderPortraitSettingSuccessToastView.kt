/*
 * A toast-like view that fades a message in over 600 ms, holds it for 1.5 s, then fades out and
 * ends GONE. show sets the text and calls showAnim(true). showAnim builds an alpha ObjectAnimator
 * whose listener toggles isRunningAnim and visibility; when the fade-in finishes, it schedules the
 * fade-out on the main looper through HandlerExecutor. The shared isRunningAnim flag stays set
 * across the whole cycle, including the hold, so repeated calls do nothing until the view is
 * hidden again. Detaching cancels and drops the animator.
 */
package com.ks.picturebooks.mine.weight

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.ks.base.ui.KSTextView
import com.ks.picturebooks.login.utils.HandlerExecutor
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.util.MineUtils

/**
 * 头像设置成功弹框
 */
class HeaderPortraitSettingSuccessToastView constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * Set when a fade starts and cleared only when the hold ends or the fade-out finishes, so it
     * stays true through the 1.5 s pause as well.
     */
    private var isRunningAnim = false
    private var animator: ObjectAnimator? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.mine_head_portrait_setting_success_layout, this, true)
        setBackgroundResource(R.drawable.shape_setting_success_bg)
        setPadding(
            MineUtils.dp2px(context, 19f),
            MineUtils.dp2px(context, 11f),
            MineUtils.dp2px(context, 19f),
            MineUtils.dp2px(context, 11f)
        )
    }

    /**
     * The text is replaced only while idle; a call during a running cycle changes nothing, because
     * showAnim also returns early.
     */
    fun show(msg: String = "头像设置成功了~", isFail: Boolean = false) {
        if (!isRunningAnim) {
            findViewById<KSTextView>(R.id.tv_toast_message).text = msg
        }
        showAnim(true)
    }

    /**
     * 显示关闭动画
     * @param isShow true显示 false隐藏
     */
    private fun showAnim(isShow: Boolean) {
        if (isRunningAnim) {
            return
        }
        // Skips a fade toward the state the view is already in, for example a fade-out on a view
        // that is already GONE.
        if (isShow && visibility == View.VISIBLE) {
            return
        }
        if (!isShow && visibility == View.GONE) {
            return
        }
        animator = if (isShow) ObjectAnimator.ofFloat(
            this,
            "alpha",
            0f,
            1f
        ) else ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        animator?.duration = 600
        animator?.interpolator = DecelerateInterpolator()
        // The listener captures isShow, so the same callbacks serve both the fade-in and the
        // fade-out.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isRunningAnim = true
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                //显示动画结束后停留1.5s再执行隐藏动画
                if (isShow) {
                    // The flag must be cleared before showAnim(false), or the guard at the top
                    // would return early; visibility stays VISIBLE so the fade-out is not skipped.
                    HandlerExecutor.HandlerExecutorHolder.mainLooper()?.execute({
                        isRunningAnim = false
                        visibility = if (isShow) View.VISIBLE else View.GONE
                        showAnim(false)
                    }, 1500)
                } else {
                    // Ending GONE lets the next show pass the visibility check and fade in again.
                    isRunningAnim = false
                    visibility = if (isShow) View.VISIBLE else View.GONE
                }
            }

            // A cancel is handled like an end, so a cancelled fade-in still schedules the delayed
            // fade-out.
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                //显示动画结束后停留1.5s再执行隐藏动画
                if (isShow) {
                    HandlerExecutor.HandlerExecutorHolder.mainLooper()?.execute({
                        isRunningAnim = false
                        visibility = if (isShow) View.VISIBLE else View.GONE
                        showAnim(false)
                    }, 1500)
                } else {
                    isRunningAnim = false
                    visibility = if (isShow) View.VISIBLE else View.GONE
                }
            }
        })
        animator?.start()
    }

    /**
     * Stops any running fade and releases the animator when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        animator = null
    }
}
