/*
 * Request body that pairs a word with a collect type for collectWord.
 */
package com.ks.picturebooks.audio.data

data class ParamsCollectWord(val word: String,
                             val collectType: Int)
