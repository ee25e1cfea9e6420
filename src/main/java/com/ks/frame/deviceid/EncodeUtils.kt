/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters. If the MD5 algorithm or the charset cannot be found, the checked exception is
 * rethrown wrapped in a RuntimeException.
 */
package com.ks.frame.deviceid

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object EncodeUtils {
    fun md5(string: String): String {
        var bytes: ByteArray
        try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            val charset: Charset = Charset.forName("UTF-8")
            bytes = string.toByteArray(charset)
            bytes = digest.digest(bytes)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }
        val hex: StringBuilder = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Infix calls bind tighter than comparison, so this reads as (b and 0xFF) < 0x10.
            // Bytes below 0x10 get a leading zero so that every byte gives two digits: 0x0A
            // becomes "0a", not "a".
            if (b and 0xFF < 0x10) hex.append("0")
            hex.append(Integer.toHexString(b and 0xFF))
        }
        return hex.toString().toUpperCase()
    }

    // Masks a byte as an unsigned int value
    private infix fun Byte.and(mask: Int): Int = toInt() and mask
}
