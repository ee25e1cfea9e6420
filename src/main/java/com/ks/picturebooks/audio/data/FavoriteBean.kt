/*
 * Holds an album's favorite status as an integer, which defaults to 0.
 */
package com.ks.picturebooks.audio.data

data class FavoriteBean(val status: Int = 0)
