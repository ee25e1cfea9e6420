/*
 * Holds basic album fields: the strings default to null and contentCount defaults to zero.
 */
package com.ks.picturebooks.audio.data

data class AlbumBasicBean(
	val albumName: String? = null,
	val contentCount: Int = 0,
	val ipUrl: String? = null,
	val favoriteStatus: String? = null,
)
