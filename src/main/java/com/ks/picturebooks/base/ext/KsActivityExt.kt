/*
 * These helpers use reified types. startActivity starts an explicit Intent for T built from the
 * given context. dpToPx converts dp to pixels with the display density and returns a Float or a
 * truncated Int, for example 27.5 becomes 27. Any other type throws IllegalStateException.
 */
package com.ks.picturebooks.base.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue

/**
 * @Description: //Activity拓展方法
 */
inline fun <reified T : Activity> Activity.startActivity(context: Context) {
	startActivity(Intent(context, T::class.java));
}

inline fun <reified T> Resources.dpToPx(dpValue: Int): T {
	val scale = displayMetrics
	val value = TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_DIP, dpValue.toFloat(),
		scale
	)
	return when (T::class) {
		Float::class -> value as T
		Int::class -> value.toInt() as T
		else -> {
			throw IllegalStateException("Type not supported")
		}
	}
}
