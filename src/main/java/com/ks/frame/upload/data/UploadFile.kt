/*
 * Describes one form part: field name, file name, and content from a file or from bytes.
 */
package com.ks.frame.upload.data

import java.io.File

/**
 * 待上传文件：表单字段名、文件名，内容为 file 或 bytes
 */
class UploadFile(var name: String?, var filename: String?, var file: File?) {
    var bytes: ByteArray? = null
}
