/*
 * Holds one word with a time value and two mutable display flags.
 */
package com.ks.picturebooks.audio.model

import com.ks.picturebooks.audio.data.Word

data class LetterVo(
    val word: Word,
    val timePercent: Float,
    var hasShown: Boolean,
    var needGuide: Boolean = false
) {
}
