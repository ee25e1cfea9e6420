/*
 * Holds a single mutable integer total, which defaults to 0.
 */
package com.ks.picturebooks.audio.data

data class WordEnergyTotal(
    var total: Int = 0
)
