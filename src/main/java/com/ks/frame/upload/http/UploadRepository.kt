/*
 * Turns an optional JSON string into a request body, calls the token service, and passes the
 * response to executeResponse to get a KsResult.
 */
package com.ks.frame.upload.http

import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.frame.upload.data.UrlBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class UploadRepository : KsBaseRepository() {


    suspend fun getUploadUrls(json:String?) = safeApiCall { getUploadUrl(json) }

    /**
     * 获取上传路径URL
     */
    suspend fun getUploadUrl(json:String?): KsResult<UrlBean> {
        // A null json becomes an empty JSON-typed body, so the request is still sent.
        val jsonString = json?.let {
            it.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        } ?: "".toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        return executeResponse(getService(GetUrlService::class.java).getUploadUrl(jsonString))
    }

}
