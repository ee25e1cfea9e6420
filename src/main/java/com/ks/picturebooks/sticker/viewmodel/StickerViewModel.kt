/*
 * Uploads a sticker screenshot in two stages and reports the outcome through two LiveData fields.
 * updateStickerScreenshotData sends the file through KsUpload; when that upload finishes, the
 * returned URL goes to StickerRepository on the IO dispatcher, and the outcome is posted back on
 * the main thread. The state field is set to false when the file upload starts and to true when
 * either stage ends, whether it succeeds or fails. The result field is set only when the
 * repository returns Success.
 */
package com.ks.picturebooks.sticker.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.frame.upload.KsUpload
import com.ks.frame.upload.callback.UploadCallback
import com.ks.frame.upload.data.UploadFile
import com.ks.picturebooks.sticker.bean.StickerScreenshotUploadResultData
import com.ks.picturebooks.sticker.repository.StickerRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerViewModel : BaseViewModel() {

    //上传贴纸截屏到服务器结果 LiveData
    val stickerScreenshotUploadLiveData = MutableLiveData<UploadStickerScreenshotResult>()

    //上传贴纸截屏到服务器结果状态 LiveData
    val stickerScreenshotUploadStateLiveData = MutableLiveData<UploadStickerScreenshotState>()

    private fun uploadStickerScreenshotDataToServer(picUrl: String) {
        // The repository runs on IO, but LiveData.value may only be set on the main thread, so
        // each branch switches to Main before writing.
        viewModelScope.launch(Dispatchers.IO) {
            val localResult = StickerRepository.uploadStickerScreenshotData(picUrl)
            if (localResult is KsResult.Success) {
                withContext(Dispatchers.Main) {
                    stickerScreenshotUploadStateLiveData.value = UploadStickerScreenshotState(true)
                    // A Success result can still carry isOk false; data is passed on only when
                    // isOk is true, otherwise the result reports failure with no data.
                    if (localResult.isOk) {
                        stickerScreenshotUploadLiveData.value =
                            UploadStickerScreenshotResult(true, localResult.data)
                    } else {
                        stickerScreenshotUploadLiveData.value = UploadStickerScreenshotResult(false)
                    }
                }
            } else if (localResult is KsResult.Error) {
                // On Error only the end state is posted; the result field keeps its previous
                // value.
                viewModelScope.launch(Dispatchers.Main) {
                    stickerScreenshotUploadStateLiveData.value = UploadStickerScreenshotState(true)
                }
            }
        }
    }

    private fun uploadStickerScreenshotDataToOss(filePath: String) {
        val file = File(filePath)
        KsUpload.initFormUpload().uploadFile(UploadFile(file.name, file.name, file)).build()
            .upload(object : UploadCallback {
                override fun onStart() {
                    stickerScreenshotUploadStateLiveData.value = UploadStickerScreenshotState(false)
                }

                // The URL from the file upload is the input to the second, server-side stage.
                override fun onFinish(url: String) {
                    uploadStickerScreenshotDataToServer(url)
                }

                override fun onError(error: String) {
                    // A failed file upload ends the flow here, so the repository is never called
                    // and no result is posted.
                    stickerScreenshotUploadStateLiveData.value = UploadStickerScreenshotState(true)
                }

                override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {}
            })
    }

    /**
     * Public entry point; it starts the file-upload stage, and the server stage follows from its
     * onFinish callback.
     */
    fun updateStickerScreenshotData(filePath: String) {
        uploadStickerScreenshotDataToOss(filePath)
    }

    /**
     * 上传贴纸截屏返回结果实体
     */
    data class UploadStickerScreenshotResult(
        val success: Boolean = false,
        val dataInfo: StickerScreenshotUploadResultData? = null
    )

    /**
     * 上传贴纸截屏状态实体
     */
    data class UploadStickerScreenshotState(
        val isEndUpload: Boolean = false
    )
}
