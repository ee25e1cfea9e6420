/*
 * Integer flags for the favorited state (1) and the unfavorited state (0).
 */
package com.ks.picturebooks.bean

object FavoriteStatus {
    const val STATUS_TRUE = 1
    const val STATUS_FALSE = 0
}
