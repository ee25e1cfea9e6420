/*
 * Obtains an upload target by sending the file's name as a JSON body to
 * UploadRepository.getUploadUrls and returning the UrlBean from a successful KsResult. Any other
 * result yields null.
 */
package com.ks.frame.upload

import com.ks.frame.net.bean.KsResult
import com.ks.frame.upload.callback.IUrlGet
import com.ks.frame.upload.data.UploadFile
import com.ks.frame.upload.data.UrlBean
import com.ks.frame.upload.http.UploadRepository
import org.json.JSONObject

/**
 * 默认的上传地址获取
 */
class DefaultUrlGet : IUrlGet {
    override suspend fun getRealUrl(destPath: UploadFile?): UrlBean? {
        val jsonParam = JSONObject().apply {
            // When the file or its name is null, put stores nothing, so the body becomes an empty
            // JSON object.
            put("fileName", destPath?.filename)
        }
        var repository = UploadRepository()
        val result = repository.getUploadUrls(jsonParam.toString())
        if (result is KsResult.Success) {
            return result.data
        }
        return null
    }


}
