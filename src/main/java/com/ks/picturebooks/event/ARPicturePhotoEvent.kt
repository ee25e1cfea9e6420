package com.ks.picturebooks.event

import android.graphics.Bitmap

/**
 * 切图事件
 */
class ARPicturePhotoEvent(val bg: Bitmap, val photo: Bitmap)
