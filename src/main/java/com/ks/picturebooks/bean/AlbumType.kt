package com.ks.picturebooks.bean

/**
 * 绘本类型-非绘本分類
 *
 */
object AlbumType {
    /**
     * 显示图片
     */
    const val TYPE_PICTURE = "picture"

    /**
     * 播放音频
     */
    const val TYPE_AUDIO = "audio"

    /**
     * 播放视频
     */
    const val TYPE_VIDEO = "video"
}
