/*
 * Shorthands for the three visibility states, plus a dp-to-px conversion that uses the view's
 * Context.
 */
package com.ks.ktx.ext

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.dp2px(dp: Int): Int = context.dp2px(dp)
