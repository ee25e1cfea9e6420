/*
 * Holds an album ID, album type and integer favorite status, all required.
 */
package com.ks.picturebooks.audio.data

data class ParamsFavoriteAlbum(
    val albumId: String,
    val albumType: String,
    val favoriteStatus: Int,
)
