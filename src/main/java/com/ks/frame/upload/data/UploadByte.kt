package com.ks.frame.upload.data

/**
 * 以字节上传的表单项
 */
class UploadByte(var name: String?, var filename: String?, var bytes: ByteArray?)
