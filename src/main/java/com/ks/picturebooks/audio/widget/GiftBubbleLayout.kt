/*
 * Container that spawns gift bubbles at its bottom edge and floats each one up. While rising, a
 * bubble shrinks, fades and tilts, and it sways sideways unless told to rise straight. addBubble
 * creates a GiftBubbleView at a given or random start margin and runs all animators together in
 * one AnimatorSet. It removes the view when that set ends. The layout must already be measured,
 * since both the random margin range and the rise distance read its measured size.
 */
package com.ks.picturebooks.audio.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.ks.picturebooks.audio.R

/**
 * 礼物气泡动画
 */
class GiftBubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  FrameLayout(context, attrs, defStyleAttr) {

  /**
   * Sideways sway amplitude in px, used as the translationX end value.
   */
  private val defaultWidth = 60

  /**
   * Shared by every animator below, so all parts of a bubble's animation finish together.
   */
  private val mDuration = 2000L

  /**
   * @param isUpStraightly 为true时气泡直着往上飘，否则同时左右晃动
   * @param initLeftMargin 初始左边距，为空时随机取值
   */
  fun addBubble(
    userName: String,
    headerImg: String,
    giftImg: String,
    isShowGiftBg: Boolean,
    isUpStraightly: Boolean = false,
    initLeftMargin: Int? = null
  ) {
    val gbv = GiftBubbleView(context)
    val lp = LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT,
      Gravity.BOTTOM
    )
    val min = context.resources.getDimension(R.dimen.ks_dp_38).toInt()
    val max = measuredWidth - min
    // Random margin from ks_dp_38 to measuredWidth minus that value, e.g. 38 and 400 give 38..362.
    // If the width is under twice the minimum, the range is empty and random() throws.
    if (initLeftMargin == null) lp.marginStart = (min..max).random() else lp.marginStart =
      initLeftMargin
    gbv.layoutParams = lp
    gbv.setContent(headerImg, giftImg, isShowGiftBg)
    gbv.visibility = INVISIBLE
    addView(gbv)
    val set = AnimatorSet()
    // Joined with with(), so all animators start at once; translationX is added to the same
    // builder only when swaying.
    val builder: AnimatorSet.Builder = set.play(createTranslationY(gbv)).with(createScale(gbv))
      .with(createRotation(gbv)).with(createAlpha(gbv))
    if (!isUpStraightly) builder.with(createTranslationX(gbv))
    set.start()
    // Attached after start(), which still works because the set ends later. On end the bubble is
    // removed, so finished views do not pile up.
    set.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        removeView(gbv)
      }
    })
    //一开始是要把View隐藏的，不然动画的初始状态还未设置，就会显示
    gbv.visibility = View.VISIBLE
  }

  /**
   * 左右移动
   */
  private fun createTranslationX(view: View): Animator {
    val animator = ObjectAnimator.ofFloat(
      view, "translationX", 0f, defaultWidth.toFloat()
    )
    animator.duration = mDuration
    // Output is sin(2π·c·t) with c random in [0, 1). For example, c = 0.5 drifts right to 60 px
    // and back, while c = 1 swings right, then left by 60 px, ending at 0.
    animator.interpolator = CycleInterpolator((1 * Math.random()).toFloat())
    return animator
  }

  /**
   * 向上移动哦
   */
  private fun createTranslationY(view: View): Animator {
    val animator = ObjectAnimator.ofFloat(
      view, "translationY", 0f, -measuredHeight.toFloat()
    )
    animator.duration = mDuration
    animator.interpolator = LinearInterpolator()
    return animator
  }

  /**
   * 缩放
   */
  private fun createScale(view: View): Animator {
    //缩放动画
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f)
    val animatorSet = AnimatorSet()
    // Duration and interpolator set on the set apply to both scale animators.
    animatorSet.duration = mDuration
    animatorSet.interpolator = AccelerateInterpolator()
    animatorSet.play(scaleX).with(scaleY)
    return animatorSet
  }

  /**
   * 透明动画
   */
  private fun createAlpha(view: View): Animator {
    // Fades only to 0.1, not to fully transparent; the view is removed at the end anyway.
    val scale = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.1f)
    scale.duration = mDuration
    scale.interpolator = AccelerateInterpolator()
    return scale
  }

  /**
   * 旋转
   */
  private fun createRotation(view: View): Animator {
    val rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 4f)
    rotation.duration = mDuration
    // One full cycle: tilts to 4 degrees, back through 0 to -4, and returns to 0.
    rotation.interpolator = CycleInterpolator(1f)
    return rotation
  }
}
