package com.ks.picturebook.module_video.data

/**
 * 收藏封装
 */
data class ParamsFavoriteAlbum(
    //收藏的资源id
    val albumId:String?,
    //收藏的资源类型
    val albumType:String,
    //1为收藏，0为取消收藏
    val favoriteStatus:Int
)
