/*
 * A fluent contract for configuring an upload. Each setter returns T, the concrete builder, so
 * calls chain without casts, and build() turns the collected settings into an IUpload.
 */
package com.ks.frame.upload.upload

import com.ks.frame.upload.callback.IUrlGet
import com.ks.frame.upload.data.UploadFile
import java.io.File

/**
 * 上传构建器，T 为具体构建器类型
 */
interface UpBuilder<T> {
    fun url(url: String): T

    fun addParam(key: String, value: String): T

    fun addParams(params: Map<String, String>): T

    fun addHeader(key: String, value: String): T

    fun addHeaders(headers: Map<String, String>): T

    fun bytes(byts: ByteArray): T

    fun file(file: File): T

    fun uploadFile(file: UploadFile?): T

    /**
     * cancel returns nothing, so it ends a chain rather than continuing it.
     */
    fun cancel(url: String)

    fun method(method: String): T

    fun urlGet(urlget: IUrlGet): T

    fun build(): IUpload
}
