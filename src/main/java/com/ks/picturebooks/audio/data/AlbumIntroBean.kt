/*
 * Wraps an album's intro text, which stays null when it is not supplied.
 */
package com.ks.picturebooks.audio.data

data class AlbumIntroBean(
	val intro: String? = null,
)
