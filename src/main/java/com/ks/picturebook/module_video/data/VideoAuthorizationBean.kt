package com.ks.picturebook.module_video.data

/**
 * 视频授权返回封装
 */
data class VideoAuthorizationBean(
    var resourceUrl:String?=null
)
