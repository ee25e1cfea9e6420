/*
 * Plays a pop-in scale animation on a view, growing scaleX and scaleY together from 0 to scaleMax
 * over duration, eased by a SpringInterpolator built from factor.
 */
package com.ks.picturebooks.login.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.ks.picturebooks.login.weight.SpringInterpolator

class SpringAnimatorUtils {
    companion object {
        /**
         * 缩放（弹簧）效果
         * View从 0 0 缩放到最大，默认过渡时长800ms
         */
        fun springScaleAnim(view: View?, duration: Long = 800L, factor: Float = 0.8f, scaleMax: Float = 0.9f) {
            if (view == null) return
            val animatorSet = AnimatorSet()
            // The scale ends at scaleMax, 0.9 by default, so the view stays slightly smaller than
            // its laid-out size.
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, scaleMax)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, scaleMax)
            animatorSet.playTogether(scaleX, scaleY)
            animatorSet.duration = duration
            val springInterpolator = SpringInterpolator(factor)
            animatorSet.interpolator = springInterpolator
            animatorSet.start()
        }
    }
}
