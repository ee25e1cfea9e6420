/*
 * Uploads one UploadFile as the raw request body, with no multipart wrapping, taken from either
 * its file or its bytes.
 */
package com.ks.frame.upload.upload

import android.text.TextUtils
import com.ks.frame.upload.callback.IUrlGet
import com.ks.frame.upload.data.UploadFile
import com.ks.frame.upload.data.UrlBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class DirectUploadRequest: BaseUploadRequest {
    private var type: String? = null
    /**
     * This constructor leaves method null and urlGet at the base default DefaultUrlGet.
     */
    constructor(url: String?, file: UploadFile?, type: String?, headers: MutableMap<String, String>?) {
        this.url = url
        this.file = file
        this.type = type
        this.headers = headers
    }


    constructor(url: String?, file: UploadFile?, type: String?, method: String?, headers: MutableMap<String, String>?, urlGet: IUrlGet?) {
        this.url = url
        this.file = file
        this.type = type
        this.method = method
        this.headers = headers
        this.urlGet = urlGet
    }

    override fun initRequestBody(url: UrlBean?): RequestBody? {
        // An empty or null type becomes application/octet-stream, so type is non-null from here
        // on.
        type = if(TextUtils.isEmpty(type)) "application/octet-stream" else type

        // A file takes priority, and the bytes are used only when there is no file; an UploadFile
        // with both set sends the file.
        if(file?.file != null) {
            file?.file?.asRequestBody(if (type != null) type!!.toMediaTypeOrNull() else null)?.let { body->
                return body
            }

            return null
        }

        // file!! requires an UploadFile to be set, and with neither a file nor bytes the method
        // returns null.
        file!!.bytes?.toRequestBody(if(type!=null) type!!.toMediaTypeOrNull() else null)?.let{body->
            return body
        }

        return null
    }

    override fun cancel() {
        call?.cancel()
    }

}
