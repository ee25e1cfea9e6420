/*
 * Holds an optional play record with contentId, playTime, duration and coverUrl, which default to
 * empty strings or zero.
 */
package com.ks.picturebooks.audio.data

data class AudioHistoryBean(
    var play: Play? = null
) {
    data class Play(
        var contentId: String = "",
        var playTime: Int = 0,
        var duration: Int = 0,
        var coverUrl: String = ""
    )
}
