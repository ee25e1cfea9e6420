package com.ks.picturebook.module_video.data

/**
 * 视频授权封装
 */
data class ParamsAuth(
    //资源id
    val contentId:String,
    //专辑id
    val albumId:String,
    //内容类型
    val contentType:String
)
