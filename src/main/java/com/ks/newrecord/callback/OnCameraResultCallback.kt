package com.ks.newrecord.callback

import android.net.Uri

/**
 * Results from a capture or recording; errors arrive through onGlobalError or onVideoRecordError
 * instead of the result methods.
 */
interface OnCameraResultCallback {
    /**
     * Called when there is a global error.
     *
     * @param codeError Error type constant
     */
    fun onGlobalError(codeError: Int)

    /**
     * Called when photo has finished taken
     *
     * @param bytes    image bytes
     * @param filePath the file path of image file
     */
    fun onPhotoTakenResult(bytes: ByteArray?, filePath: Uri?)

    /**
     * 开始录制视频
     */
    fun onVideoRecordBegin()

    /**
     * 录制进度回调
     * @param progress 已经录制的时间（ms）
     * @param max     视频录制总时间（ms）
     */
    fun onVideoProgress(progress: Long, max: Long)

    /**
     * Called when a video recording has finished.
     *
     * @param filePath The path of the file where the video is stored.
     */
    fun onVideoRecordResult(filePath: String?, timeRemain: Long)

    /**
     * Called when an error occurs during video recording.
     */
    fun onVideoRecordError()
}
