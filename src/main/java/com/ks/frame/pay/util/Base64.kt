/*
 * Delegates to android.util.Base64 with DEFAULT flags; malformed input throws
 * IllegalArgumentException.
 */
package com.ks.frame.pay.util

/**
 * Base64 of the pay and share payloads (standard alphabet, line breaks allowed).
 */
object Base64 {
    @JvmStatic
    fun decode(str: String): ByteArray = android.util.Base64.decode(str, android.util.Base64.DEFAULT)
}
