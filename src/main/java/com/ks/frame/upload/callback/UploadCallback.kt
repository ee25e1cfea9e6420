package com.ks.frame.upload.callback

/**
 * Listener for one upload: onStart first, then progress, then either onFinish or onError.
 */
interface UploadCallback {
    /**
     * 开始上传
     */
    fun onStart()

    /**
     * 上传进度回调
     *
     * @param currentSize 当前已上传的文件大小
     * @param totalSize 总文件大小
     * @param progress 当前上传进度
     */
    fun onProgress(currentSize: Long, totalSize: Long, progress: Float)

    /**
     * 上传结束
     *
     * @param response 上传结果
     */
    fun onFinish(response: String)

    /**
     * 上传过程中出现异常
     *
     * @param error 错误信息
     */
    fun onError(error: String)
}
