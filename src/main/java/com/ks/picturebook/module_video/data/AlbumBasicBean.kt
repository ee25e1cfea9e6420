package com.ks.picturebook.module_video.data

/**
 * 专辑基础信息
 */
data class AlbumBasicBean(
    //专辑名称
    val albumName:String? = null,
    //专辑内容数量
    val contentCount:Int = 0,
    //封面
    val ipUrl:String? = null
)
