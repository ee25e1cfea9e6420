/*
 * Declares the Retrofit POST endpoint for a sticker screenshot upload. The caller supplies the
 * ready-made JSON body, and the reply is parsed into a KsResponse.
 */
package com.ks.picturebooks.sticker.repository

import com.ks.frame.net.bean.KsResponse
import com.ks.picturebooks.sticker.bean.StickerScreenshotUploadResultData

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface StickerService {

    /**
     * 上传贴纸截图
     */
    @POST("/disney/accompany/pic/upload")
    suspend fun uploadStickerScreenshotData(@Body body: RequestBody): KsResponse<StickerScreenshotUploadResultData>

}
