/*
 * Holds playback history for one album: the nested Play carries content id, position, duration and
 * cover, and play defaults to null.
 */
package com.ks.picturebook.module_video.data

/**
 * 播放历史相关，内部
 */
data class VideoHistoryBean(
    var play: Play? = null
) {
    data class Play(
        // 资源id
        var contentId: String = "0",
        // 播放时间
        var playTime: Int = 0,
        //播放时长
        var duration: Int = 0,
        //封面
        var coverUrl: String = ""
    )
}
