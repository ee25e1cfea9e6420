/*
 * Short toasts from a Context, by text or string resource; the Any overload lets code holding no
 * Context pass one, and a null context shows nothing.
 */
package com.ks.picturebooks.base.ext

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.showToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

/**
 * 非 Context 的调用方（ViewModel、Biz 等）传入上下文
 */
fun Any.showToast(context: Context?, msg: String?) {
    context?.showToast(msg)
}
