/*
 * Builds property animations for card views and returns them unstarted, except startCuteScaleAnim,
 * which starts two springs itself. Most factories wrap an ObjectAnimator on a named View property
 * such as translationY, scaleX or rotation, then set duration, interpolator and sometimes repeat
 * mode, so the caller decides when to start or combine them. The scale factories pair an X and a Y
 * animator in an AnimatorSet so both axes move in lockstep. createThrow instead drives a
 * ValueAnimator over PointF values and writes x and y into the view on each frame.
 */
package com.ks.picturebooks.cardanim.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.ks.frame.log.KsLog
import com.ks.picturebooks.cardanim.interpolator.CycleInterpolator
import com.ks.picturebooks.cardanim.interpolator.SpringInterpolator

/**
 * 动画辅助类,创建各类动画
 */
object CardAnimUtil {

    /**
     * 创建正弦曲线抖动动画
     * @param view View
     * @param duration Long
     */
    fun createTranslationSinY(
        view: View,
        duration: Long,
        defaultHeight: Float
    ): Animator {
        // Animates translationY from 0 to defaultHeight, but the in-between frames follow
        // CycleInterpolator(2f), so the motion over time is shaped by that interpolator rather
        // than a plain ramp.
        val translationY = ObjectAnimator.ofFloat(
            view,
            "translationY",
            0f,
            defaultHeight
        )
        translationY.setDuration(duration)
        translationY.interpolator = CycleInterpolator(2f)
        return translationY
    }

    /**
     * y轴翻转动画
     * @param view View
     * @param duration Long
     * @return ObjectAnimator
     */
    fun createRotateYAnim(
        view: View,
        duration: Long,
        reverse: ((Boolean) -> Unit)?
    ): ObjectAnimator {
        // Camera distance is given in pixels, so it is multiplied by the screen density to keep
        // the 3D flip perspective alike across screens.
        val scale = view.resources.displayMetrics.density
        view.cameraDistance = 16000 * scale
        val animator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 180f)
        animator.duration = duration
        // DecelerateInterpolator makes the flip fast at first and slow as it nears 180 degrees.
        animator.interpolator = DecelerateInterpolator()
        // The listener runs on every frame, so once rotation passes 90 degrees reverse(true) is
        // called again on each later frame and never with false; a callback must cope with being
        // called repeatedly.
        animator.addUpdateListener { animation ->
            val rotation = animation.animatedValue as Float
            if (rotation > 90) {
                reverse?.invoke(true)
            }
        }
        return animator
    }

    fun createTranslationX(view: View, duration: Long, targetX: Float): ObjectAnimator {
        val itemView: View = view
        // With a single value, ObjectAnimator reads the view's current translationX when it starts
        // and moves from there to targetX, so calling this again on a view that has already moved
        // continues from that spot.
        val alpha = ObjectAnimator.ofFloat(itemView, "translationX", targetX)
        alpha.duration = duration
        alpha.interpolator = LinearInterpolator()
        return alpha
    }

    fun createTranslationY(view: View, duration: Long, targetY: Float): ObjectAnimator {
        val itemView: View = view
        // Uses the same single-value form as createTranslationX, so it starts from whatever
        // translationY the view has when it starts.
        val alpha = ObjectAnimator.ofFloat(itemView, "translationY", targetY)
        alpha.duration = duration
        alpha.interpolator = LinearInterpolator()
        return alpha
    }

    /**
     * 创建缩放动画
     * @param view View
     * @param duration Long
     * @param initScale Float
     * @param targetScale Float
     * @return Animator
     */
    fun createScale(
        view: View,
        duration: Long,
        initScale: Float,
        targetScale: Float
    ): Animator {
        val itemView: View = view
        val translationX = ObjectAnimator.ofFloat(itemView, "scaleX", initScale, targetScale)
        val translationY = ObjectAnimator.ofFloat(itemView, "scaleY", initScale, targetScale)
        val animatorSet = AnimatorSet()
        // AnimatorSet passes its duration and interpolator down to both children, so scaleX and
        // scaleY run with the same timing.
        animatorSet.duration = duration
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.play(translationX).with(translationY)
        return animatorSet
    }

    /**
     * 创建透明/不透明动画
     * @param view View
     * @param duration Long
     * @param start Float
     * @param end Float
     * @return Animator
     */
    fun createAlpha(
        view: View,
        duration: Long,
        start: Float,
        end: Float
    ): Animator {
        val itemView: View = view
        val alpha = ObjectAnimator.ofFloat(itemView, "alpha", start, end)
        alpha.duration = duration
        // AccelerateInterpolator makes the fade start slowly and speed up toward the end value.
        alpha.interpolator = AccelerateInterpolator()
        return alpha
    }

    /**
     * 旋转动画
     * @param view View
     * @param duration Long
     * @param rotation Float
     * @param repeatCount Int
     * @return Animator
     */
    fun createRotation(
        view: View,
        duration: Long,
        rotation: Float,
        repeatCount: Int = 0
    ): Animator {
        val itemView: View = view
        // Animates from the current rotation to the given absolute angle. A repeatCount of 0 plays
        // it once, and with RESTART each repeat jumps back to the start value before running
        // again.
        val animator = ObjectAnimator.ofFloat(itemView, "rotation", rotation)
        animator.duration = duration
        animator.repeatCount = repeatCount
        animator.repeatMode = ValueAnimator.RESTART
        animator.interpolator = LinearInterpolator()
        return animator
    }

    /**
     * 创建属性抛物线动画
     * @param view View
     * @param duration Long
     * @param start PointF
     * @param center PointF
     * @param end PointF
     * @return Animator
     */
    fun createThrow(
        view: View,
        duration: Long,
        start: PointF,
        center: PointF,
        end: PointF
    ): Animator {
        // This local evaluator computes a quadratic Bezier point, u²·start + 2ut·center + t²·end,
        // taking center from the enclosing call. Center is a control point, so the path does not
        // pass through it. For start (0,0), center (100,-200), end (200,0) at fraction 0.5, the
        // weights are 0.25, 0.5 and 0.25, giving (100,-100). At fractions 0 and 1 it returns start
        // and end exactly.
        class PointFParabola : TypeEvaluator<PointF> {
            override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
                val u = 1 - fraction
                val t = fraction
                val toA = u * u
                val oA = 2 * u * t
                val tA = t * t
                val oX = oA * center.x
                val oY = oA * center.y
                val toX = toA * startValue.x
                val toY = toA * startValue.y
                val tX = tA * endValue.x
                val tY = tA * endValue.y
                return PointF(toX + oX + tX, toY + oY + tY)
            }
        }

        val parabola: ValueAnimator =
            ValueAnimator.ofObject(PointFParabola(), start, end)
        parabola.duration = duration
        // Linear timing keeps the fraction equal to elapsed time, so the speed along the curve
        // comes only from the Bezier weights.
        parabola.interpolator = LinearInterpolator()
        // Each frame writes absolute x and y, so the points are in the parent's coordinates rather
        // than translation offsets; setting x and y adjusts translationX and translationY. A log
        // line is written on every frame.
        parabola.addUpdateListener { animation ->
            val target = animation.animatedValue as PointF
            KsLog.i("=== x=" + target.x + " =y=" + target.y)
            view.x = target.x
            view.y = target.y
        }
        return parabola
    }

    fun startCuteScaleAnim(view: View) {
        // Each spring starts at 0.7 and settles at its final position of 1.0 with low bounce and
        // low stiffness. Both springs start right away, and the method returns nothing.
        val x = SpringAnimation(view, DynamicAnimation.SCALE_X, 1.0f).apply {
            spring.setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY) // 弹力小
            spring.setStiffness(SpringForce.STIFFNESS_LOW)
            setStartValue(0.7f)
        }
        x.start()
        val y = SpringAnimation(view, DynamicAnimation.SCALE_Y, 1.0f).apply {
            spring.setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY) // 弹力小
            spring.setStiffness(SpringForce.STIFFNESS_LOW)
            setStartValue(0.7f)
        }
        y.start()

    }

    /**
     * 创建缩放动画
     * @param view View
     * @param duration Long
     * @param initScale Float
     * @param targetScale Float
     * @return Animator
     */
    fun createSpringScaleAnim(
        view: View,
        duration: Long,
        initScale: Float,
        targetScale: Float,
        factor: Float = 0.4f
    ): Animator {
        val itemView: View = view
        val animatorSet = AnimatorSet()
        val translationX = ObjectAnimator.ofFloat(itemView, "scaleX", initScale, targetScale)
        val translationY = ObjectAnimator.ofFloat(itemView, "scaleY", initScale, targetScale)
        // playTogether starts both axes at once, and the set-level duration and
        // SpringInterpolator(factor) are pushed down to both children.
        animatorSet.playTogether(
            translationX,
            translationY
        )
        animatorSet.duration = duration
        animatorSet.interpolator = SpringInterpolator(factor)

        return animatorSet
    }

    /**
     * 创建缩放循环增长缩小
     * @param view View
     * @param duration Long
     * @param initScale Float
     * @param targetScale Float
     * @param cycles Float
     * @return Animator
     */
    fun createCycleScaleAnim(
        view: View,
        duration: Long,
        initScale: Float,
        targetScale: Float,
        cycles: Float = 1.0f
    ): Animator {
        val itemView: View = view
        val scaleX = ObjectAnimator.ofFloat(itemView, "scaleX", initScale, targetScale)
        val scaleY = ObjectAnimator.ofFloat(itemView, "scaleY", initScale, targetScale)
        val animatorSet = AnimatorSet()
        animatorSet.duration = duration
        // Pairs the axes the same way as createScale, but the timing comes from
        // CycleInterpolator(cycles), so the in-between values follow that interpolator.
        animatorSet.interpolator = CycleInterpolator(cycles)
        animatorSet.play(scaleX).with(scaleY)
        return animatorSet
    }

    /**
     * 创建图片摇晃的动画
     * @param view View
     * @param duration Long
     * @param initRotation Float
     * @param maxRotation Float
     * @param cycles Float
     * @return Animator
     */
    fun createCycleRotation(
        view: View,
        duration: Long,
        initRotation: Float,
        maxRotation: Float,
        cycles: Float = 1.0f
    ): Animator {
        val itemView: View = view
        // The end angle is initRotation minus maxRotation, so an initRotation of 0 and a
        // maxRotation of 10 animate from 0 to -10 degrees, shaped by CycleInterpolator(cycles).
        val animator = ObjectAnimator.ofFloat(
            itemView,
            "rotation",
            initRotation,
            initRotation - maxRotation
        )
        animator.duration = duration
        animator.interpolator = CycleInterpolator(cycles)
        return animator
    }

    /**
     * 创建来回移动的动画
     * @param view View
     * @param duration Long
     * @param initLocation Float
     * @param targetLocation Float
     * @return Animator
     */
    fun createReverseTranslationX(
        view: View,
        duration: Long,
        initLocation: Float,
        targetLocation: Float
    ): Animator {
        val itemView: View = view
        val animator = ObjectAnimator.ofFloat(
            itemView,
            "translationX",
            initLocation,
            targetLocation
        )

        animator.duration = duration
        // One repeat in REVERSE mode runs to targetLocation and back to initLocation, taking two
        // durations in total; for example, a 300 ms duration takes 600 ms.
        animator.repeatCount = 1
        animator.repeatMode = ValueAnimator.REVERSE
        animator.interpolator = LinearInterpolator()
        return animator
    }

    fun createReverseTranslationY(
        view: View,
        duration: Long,
        initLocation: Float,
        targetLocation: Float,
        reverseCount: Int = 1,
        interpolator: TimeInterpolator = LinearInterpolator()
    ): Animator {
        val itemView: View = view
        val animator = ObjectAnimator.ofFloat(
            itemView,
            "translationY",
            initLocation,
            targetLocation
        )

        animator.duration = duration
        // Each repeat reverses direction. A reverseCount of 1 ends back at initLocation after two
        // durations, and a reverseCount of 2 ends at targetLocation after three, so an odd count
        // always returns to the start.
        animator.repeatCount = reverseCount
        animator.repeatMode = ValueAnimator.REVERSE
        animator.interpolator = interpolator
        return animator
    }

    /**
     * 创建跳跳的动画
     * @param view View
     * @param duration Long
     * @param initScale Float
     * @param targetScale Float
     * @return Animator
     */
    fun createReverseScale(
        view: View,
        duration: Long,
        initScale: Float,
        targetScale: Float,
        reverseCount: Int = 1,
        interpolator: TimeInterpolator = LinearInterpolator()
    ): Animator {
        val itemView: View = view
        val scaleXanim = ObjectAnimator.ofFloat(
            itemView,
            "scaleX",
            initScale,
            targetScale
        )

        val scaleYanim = ObjectAnimator.ofFloat(
            itemView,
            "scaleY",
            initScale,
            targetScale
        )

        // Repeat and duration are set on each child rather than on the set. The set is given no
        // duration here, so the children keep their own.
        scaleXanim.repeatCount = reverseCount
        scaleXanim.duration = duration
        scaleXanim.repeatMode = ValueAnimator.REVERSE


        scaleYanim.repeatCount = reverseCount
        scaleYanim.repeatMode = ValueAnimator.REVERSE
        scaleYanim.duration = duration

        val set = AnimatorSet()
        set.play(scaleXanim).with(scaleYanim)
        // The set's interpolator is applied to both children and replaces any interpolator they
        // had, so both axes share the same timing curve.
        set.interpolator = interpolator

        return set
    }
}
