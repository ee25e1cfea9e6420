/*
 * Contract for an upload job: build its request body from a UrlBean, start it with a callback,
 * then pause or cancel it.
 */
package com.ks.frame.upload.upload

import com.ks.frame.upload.callback.UploadCallback
import com.ks.frame.upload.data.UrlBean

import okhttp3.RequestBody

interface IUpload {

    fun initRequestBody(urlBean: UrlBean?): RequestBody?

    fun upload(uploadCallback: UploadCallback): IUpload

    fun pause()

    fun cancel()

}
