/*
 * A playback history record holding a content id, play time and content duration.
 */
package com.ks.picturebooks.bean

data class PBHistoryBean(
    val contentId: String,
    val playTime: Int,
    val contentDuration: Int
)
