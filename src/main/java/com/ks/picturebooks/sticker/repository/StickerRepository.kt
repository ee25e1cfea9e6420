/*
 * Sends a sticker screenshot URL to the server. The URL is wrapped in a JSON object with a single
 * picUrl field, encoded as a UTF-8 JSON request body and posted through StickerService. The call
 * is run inside the base repository's safeApiCall and executeResponse helpers, and the result
 * comes back as a KsResult.
 */
package com.ks.picturebooks.sticker.repository

import com.alibaba.fastjson.JSONObject
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.sticker.bean.StickerScreenshotUploadResultData

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object StickerRepository : KsBaseRepository() {

    /**
     * Fetches the service from KsRetrofitClient on every call instead of keeping it in a field.
     */
    fun getService(): StickerService = KsRetrofitClient.getService(StickerService::class.java)

    /**
     * 上传贴纸截图
     */
    suspend fun uploadStickerScreenshotData(picUrl: String): KsResult<StickerScreenshotUploadResultData> {
        val jsonObject = JSONObject()
        jsonObject.put("picUrl", picUrl)
        val jsonStr = jsonObject.toJSONString()
        val body = jsonStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            executeResponse(getService().uploadStickerScreenshotData(body))
        }
    }

}
