/*
 * Suspending contract mapping an optional upload file to optional upload credentials.
 */
package com.ks.frame.upload.callback

import com.ks.frame.upload.data.UploadFile
import com.ks.frame.upload.data.UrlBean

/**
 * 实现该接口获取真正的路径
 */
interface IUrlGet {
    suspend fun getRealUrl(destPath: UploadFile?): UrlBean?
}
