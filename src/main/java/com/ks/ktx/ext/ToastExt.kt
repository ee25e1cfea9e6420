/*
 * Short-toast helpers; the Any variant serves code that has no Context of its own and does nothing
 * when the context is null.
 */
package com.ks.ktx.ext

import android.content.Context
import android.widget.Toast

fun Context.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/**
 * For callers that are not a Context themselves (fragments, view models, delegates).
 */
fun Any.toast(context: Context?, msg: String) {
    context?.toast(msg)
}
