/*
 * Pairs a Word with an optional page number and a mutable shown flag.
 */
package com.ks.picturebooks.bean

import com.ks.picturebooks.audio.data.Word

data class LetterLevel(val word: Word, val pageNo: Int?, var hasShown: Boolean)
