package com.ks.picturebook.module_video.data

/**
 * 上传历史封装
 */
data class ParamsUploadHistory(
    //内容所属专辑id
    val albumId:String,
    //资源id
    val contentId:String,
    //播放到的进度
    val playTime:Int,
    //内容总长度
    val contentDuration:Int
)
