/*
 * Turns any Drawable into a Bitmap. A BitmapDrawable that holds a bitmap returns that same object;
 * any other drawable is drawn onto a new ARGB_8888 bitmap.
 */
package com.ks.ktx.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.convertToBitmap(): Bitmap {
    // A non-positive intrinsic width or height falls back to a 1x1 bitmap.
    var bitmap = if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    } else {
        Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    }
    if (this is BitmapDrawable) {
        if (this.bitmap != null) {
            return this.bitmap
        }
    }
    val canvas = Canvas(bitmap)
    // Setting the bounds to the canvas size changes the drawable's own bounds as a side effect.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}
