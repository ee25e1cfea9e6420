/*
 * Turns a Uri into a path, asking the media store's DATA column for content Uris and otherwise
 * using the Uri's own path.
 */
package com.ks.newrecord.ui

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Uri 转文件路径：file:// 取其路径，content:// 查媒体库的 DATA 列
 */
object UriTool {
    fun getFilePathByUri(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) {
                    it.getString(0)?.let { path -> return path }
                }
            }
        }
        // Also reached when the lookup finds no row or a null value; a Uri without a path returns
        // its whole text.
        return uri.path ?: uri.toString()
    }
}
