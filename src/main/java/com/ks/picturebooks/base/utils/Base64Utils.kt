/*
 * Converts text to and from Base64 with android.util.Base64, encoding the UTF-8 bytes of the
 * string. The DEFAULT flag adds line breaks to encoded output. An unsupported charset is printed
 * and returns an empty string.
 */
package com.ks.picturebooks.base.utils

import android.util.Base64
import java.io.UnsupportedEncodingException

object Base64Utils {

    fun encodeToString(str: String): String {
        return kotlin.run {
            try {
                Base64.encodeToString(str.toByteArray(charset("UTF-8")), Base64.DEFAULT)
            }catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ""
            }
        }
    }

    fun decodeToString(str: String): String {
        return kotlin.run {
            try {
                String(Base64.decode(str.toByteArray(charset("UTF-8")), Base64.DEFAULT))
            }catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ""
            }
        }
    }
}
