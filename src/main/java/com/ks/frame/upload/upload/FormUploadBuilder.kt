/*
 * Turns the builder's collected settings into one upload request, preferring a file over raw
 * bytes. It records the request under its URL, then applies the method and URL getter before
 * returning it.
 */
package com.ks.frame.upload.upload

import com.ks.frame.upload.data.UploadByte
import com.ks.frame.upload.data.UploadFile

/**
 * 表单上传：有文件时上传文件，否则上传 bytes
 */
class FormUploadBuilder : BaseUploadBuilder<FormUploadBuilder>() {

    override fun build(): IUpload {
        // An explicit UploadFile wins; otherwise a plain file is wrapped under the form field
        // "file" with the file's own name.
        val upFile = uploadFile ?: file?.let { UploadFile("file", it.name, it) }
        val request = if (upFile != null) {
            FileUploadRequest(url, listOf(upFile), params, headers)
        } else {
            BytesUploadRequest(url, listOf(UploadByte("file", "file", bytes)), "", params, headers)
        }
        // Map plus returns a new map, so a later build for the same URL replaces the earlier
        // entry; a null url records nothing.
        url?.let { uploadRequestHashMap = uploadRequestHashMap + (it to request) }
        return request.config(method, urlGeter)
    }
}
