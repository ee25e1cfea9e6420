/*
 * Builds a multipart form body in a fixed order: signed-upload fields from the UrlBean if one is
 * given, then each non-null entry of the inherited params map, then any parts the subclass adds in
 * buildRequestBody. The builder is built only after that hook returns.
 */
package com.ks.frame.upload.upload

import com.ks.frame.upload.data.UrlBean

import okhttp3.MultipartBody
import okhttp3.RequestBody

abstract class FormUploadRequest : BaseUploadRequest() {
    init {
        uploadType = 2
    }


    override fun initRequestBody(urlBean: UrlBean?): RequestBody? {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        if (urlBean != null) {
            // If urlBean is non-null, its key, accessId, policy and signature must all be
            // non-null, or a NullPointerException is thrown here.
            builder.addFormDataPart("key", urlBean.key!!)
            builder.addFormDataPart("success_action_status", "200")
            builder.addFormDataPart("Content-Disposition", "Content-Disposition")
            builder.addFormDataPart("OSSAccessKeyId", urlBean.accessId!!)
            builder.addFormDataPart("policy", urlBean.policy!!)
            builder.addFormDataPart("signature", urlBean.signature!!)
        }
        if (params != null && params!!.size > 0) {
            for (k in params!!.keys) {
                // Entries whose value is null are skipped, not sent as empty parts.
                params?.get(k)?.let { builder.addFormDataPart(k, it) }
            }
        }
        // The subclass hook runs last, so its parts come after all fixed and params parts.
        buildRequestBody(builder, urlBean)
        return builder.build()
    }


    protected abstract fun buildRequestBody(builder: MultipartBody.Builder?, urlBean: UrlBean?)

}
