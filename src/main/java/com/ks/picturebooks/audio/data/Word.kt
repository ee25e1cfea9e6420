/*
 * Mutable word entry; wordImg and wordVoice are nullable and have no defaults, so callers must
 * pass them.
 */
package com.ks.picturebooks.audio.data

data class Word(
    var cardLevel: Int = 0,
    var word: String = "",
    var wordImg: String?,
    var wordVoice: String?
)
