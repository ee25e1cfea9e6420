/*
 * Holds a count defaulting to 0 that is set apart from wordList, which may be null.
 */
package com.ks.picturebooks.audio.data

data class WordCardListBean(
    var count: Int = 0,
    var wordList: List<Word>?
)
