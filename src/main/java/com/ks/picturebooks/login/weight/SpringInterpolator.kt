/*
 * Spring interpolation curve: it starts at 0, overshoots 1 and settles toward 1 in swings that die
 * away.
 */
package com.ks.picturebooks.login.weight

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin

/**
 * 弹簧插值：越过终点后衰减回弹，factor 越小弹得越快
 */
class SpringInterpolator(private val factor: Float) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        // At input 0, sin(-PI/2) = -1, so the output is 0. At input 1, the amplitude 2^-10 is
        // about 0.001, so the output is about 1.
        return (2.0.pow(-10.0 * input) * sin((input - factor / 4) * (2 * Math.PI) / factor) + 1).toFloat()
    }
}
