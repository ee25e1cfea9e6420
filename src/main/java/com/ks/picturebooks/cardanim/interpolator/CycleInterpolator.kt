/*
 * Maps animation progress onto a sine wave that repeats cycles times.
 */
package com.ks.picturebooks.cardanim.interpolator

import android.view.animation.Interpolator
import kotlin.math.sin

class CycleInterpolator(private val cycles: Float) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        // With cycles 2, an input of 0.125 gives sin(π/2) = 1; outputs range from -1 to 1.
        return sin(2 * cycles.toDouble() * Math.PI * input).toFloat()
    }
}
