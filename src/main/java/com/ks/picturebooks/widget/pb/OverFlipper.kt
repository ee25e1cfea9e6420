/*
 * Interface for turning a bounded flip distance into a value, drawing on a canvas, and finishing.
 */
package com.ks.picturebooks.widget.pb

import android.graphics.Canvas

interface OverFlipper {
    fun calculate(flipDistance: Float, minFlipDistance: Float, maxFlipDistance: Float): Float
    fun draw(c: Canvas?): Boolean
    fun overFlipEnded()
    val totalOverFlip: Float
}
