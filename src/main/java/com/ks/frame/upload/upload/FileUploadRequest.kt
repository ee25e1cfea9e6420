/*
 * Builds a multipart body with one part per UploadFile, taking each part's MIME type from its name
 * through Utils.getMimeType.
 */
package com.ks.frame.upload.upload

import com.ks.frame.upload.Utils.Utils
import com.ks.frame.upload.data.UploadFile
import com.ks.frame.upload.data.UrlBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FileUploadRequest(url: String?, private val files: List<UploadFile>, params: MutableMap<String, String>?, headers: MutableMap<String, String>?) : FormUploadRequest() {
    init {
        this.url = url
        // The first file becomes the base request's file, which the address lookup receives; an
        // empty list throws here.
        file = files.get(0)
        this.params = params
        this.headers = headers
    }

    override fun buildRequestBody(builder: MultipartBody.Builder?, urlBean: UrlBean?) {

        files.forEach {uf->
            val reqbody = uf.file?.asRequestBody(Utils.getMimeType(uf.name).toMediaTypeOrNull())
            reqbody?.let { body->
                urlBean?.let {
                    builder?.addFormDataPart("file", urlBean.key, body)
                }?: run{
                    uf.name?.let {
                        builder?.addFormDataPart(uf.name!!, uf.filename, body)
                    }
                }
            }
        }
    }

    override fun cancel() {
        call?.cancel()
    }


}
