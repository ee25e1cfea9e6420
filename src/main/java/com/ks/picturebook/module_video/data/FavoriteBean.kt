package com.ks.picturebook.module_video.data

/**
 * 收藏专辑状态
 */
data class FavoriteBean(
    //1收藏了专辑 0 未收藏
    val status :Int = 0
)
