/*
 * Uses the standard alphabet with padding and produces one unbroken string.
 */
package com.ks.component.tracker.utils

import android.util.Base64

object Base64Local {
    /** 单行 Base64 (no line breaks) */
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
