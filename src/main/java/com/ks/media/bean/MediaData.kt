package com.ks.media.bean

import android.graphics.Rect
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 拍摄或选取的一个媒体文件：mediaType 3000 照片，3001 视频
 */
@Parcelize
class MediaData(
    var path: String? = null,
    var mediaType: Int = 0,
    var size: Long = 0,
    var videoDuration: Long = 0,
    var rect: Rect? = null
) : Parcelable
