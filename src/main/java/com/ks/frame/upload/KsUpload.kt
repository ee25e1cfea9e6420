/*
 * Entry point that returns a new FormUploadBuilder or DirectUploadBuilder on each call, exposed as
 * static methods to Java callers.
 */
package com.ks.frame.upload

import com.ks.frame.upload.upload.DirectUploadBuilder
import com.ks.frame.upload.upload.FormUploadBuilder

object KsUpload {

    /**
     * 表单上传
     */
    @JvmStatic
    fun initFormUpload(): FormUploadBuilder {
        return FormUploadBuilder()
    }

    /**
     * 直接上传
     */
    @JvmStatic
    fun initUpload(): DirectUploadBuilder{
        return DirectUploadBuilder()
    }
}
