/*
 * Builds a multipart body from in-memory byte parts, one form field per UploadByte, and leaves the
 * sending to the inherited upload flow.
 */
package com.ks.frame.upload.upload

import android.text.TextUtils
import com.ks.frame.upload.data.UploadByte
import com.ks.frame.upload.data.UrlBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class BytesUploadRequest(url:String?, private val byteList: List<UploadByte>, private var type: String, params: MutableMap<String, String>?, headers: MutableMap<String, String>?) : FormUploadRequest() {
    init {
        this.url = url
        this.params = params
        this.headers = headers
    }

    override fun buildRequestBody(builder: MultipartBody.Builder?, urlBean: UrlBean?) {
        // An empty type falls back to application/octet-stream, and every part shares that one
        // type.
        type = if(TextUtils.isEmpty(type)) "application/octet-stream" else type
        byteList.forEach { ub ->
            val reqbody = RequestBody.create(type.toMediaTypeOrNull(), ub.bytes!!)

            builder?.addFormDataPart(ub.name!!, ub.filename, reqbody)
        }
    }


}
