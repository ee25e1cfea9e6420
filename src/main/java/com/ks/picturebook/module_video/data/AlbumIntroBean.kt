package com.ks.picturebook.module_video.data

/**
 * 专辑详情数据封装
 */
data class AlbumIntroBean(
    //专辑简介
    val intro:String? = null,
    //专辑名称
    val title:String? = null
)
