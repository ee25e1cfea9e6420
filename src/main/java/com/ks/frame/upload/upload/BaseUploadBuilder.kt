/*
 * Collects upload settings through chained setters, each storing one value and returning the
 * builder typed as the concrete subclass T. Subclasses read the protected fields when they build a
 * request, and the URL lookup stays a DefaultUrlGet until urlGet replaces it.
 */
package com.ks.frame.upload.upload

import com.ks.frame.upload.DefaultUrlGet
import com.ks.frame.upload.callback.IUrlGet
import com.ks.frame.upload.data.UploadFile
import java.io.File

/**
 * T is the subclass itself, so the `this as T` in each setter holds only while every subclass
 * passes its own type, as DirectUploadBuilder does.
 */
abstract class BaseUploadBuilder<T: BaseUploadBuilder<T>> : UpBuilder<T> {

    protected var appId:String? = null
    protected var method: String? = null
    protected var url: String? = null
    protected var params: MutableMap<String, String> = HashMap()
    /**
     * The map is handed to the built request as is, so later puts on either side land in the same
     * map.
     */
    protected var headers: MutableMap<String, String> = HashMap()
    protected var file: File? = null
    protected var uploadFile: UploadFile? = null
    protected var bytes: ByteArray? = null

    protected var uploadRequestHashMap: Map<String, FormUploadRequest> = HashMap()
    protected var urlGeter: IUrlGet = DefaultUrlGet()

    override fun url(url: String): T {
        this.url = url
        return this as T
    }

    override fun addParam(key: String, value: String): T {
        this.params?.put(key, value)
        return this as T
    }

    override fun addParams(params: Map<String, String>): T {
        // putAll overwrites earlier values under the same key, so the last value wins; addHeaders
        // behaves the same way.
        this.params.putAll(params)
        return this as T
    }

    override fun addHeader(key: String, value: String): T {
        this.headers.put(key, value)
        return this as T
    }

    override fun addHeaders(headers: Map<String, String>): T {
        this.headers.putAll(headers)
        return this as T
    }

    override fun bytes(byts: ByteArray): T {
        this.bytes = byts
        return this as T
    }

    override fun file(file: File): T {
        this.file = file
        return this as T
    }

    override fun uploadFile(file: UploadFile?): T {
        this.uploadFile = file
        return this as T
    }

    override fun cancel(url: String) {
        this.uploadRequestHashMap.get(url)?.cancel()
    }

    override fun method(method: String): T {
        this.method = method
        return this as T
    }

    override fun urlGet(urlget: IUrlGet): T {
        this.urlGeter = urlget
        return this as T
    }
}
