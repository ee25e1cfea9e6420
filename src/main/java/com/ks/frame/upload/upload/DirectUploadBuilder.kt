/*
 * Configures a direct upload and builds a DirectUploadRequest from the URL, UploadFile, type,
 * method, headers and URL lookup.
 */
package com.ks.frame.upload.upload

class DirectUploadBuilder : BaseUploadBuilder<DirectUploadBuilder>() {

    private var type: String? = null

    fun addType(type: String?): DirectUploadBuilder {
        this.type = type
        return this;
    }

    override fun build(): DirectUploadRequest {
        return DirectUploadRequest(url, uploadFile, type, method, headers, urlGeter)
    }
}
