/*
 * Receives a possibly null current-frame bitmap when the camera step completes.
 */
package com.ks.picturebooks.sticker.ui.fragment

import android.graphics.Bitmap

interface CameraCallBack {
    fun cameraComplete(currentFrameBitmap: Bitmap?)
}
