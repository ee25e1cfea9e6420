/*
 * Holds one history entry: album and content IDs plus integer play time and content duration.
 */
package com.ks.picturebooks.audio.data

data class ParamsUploadHistory(
    val albumId: String,
    val contentId: String,
    val playTime: Int,
    val contentDuration: Int,
)
