/*
 * A mutable description of one playable item, with a start position and a live flag. The companion
 * helpers turn rawId and assetsPath into forms a player can open.
 */
package com.ks.component.videoplayer.entity

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri

/**
 * 播放数据源。A kernel plays the first of url, uri, assetsPath, rawId that is set; stringExtra
 * holds request headers, objExtra the caller's own data.
 */
class DataSource {
    var url: String? = null
    var uri: Uri? = null
    var assetsPath: String? = null
    /**
     * 0 means no raw resource is set.
     */
    var rawId: Int = 0
    var stringExtra: HashMap<String, String>? = null
    var objExtra: HashMap<String, Any>? = null
    var title: String? = null
    /** 起播位置 ms */
    var startPos: Long = 0
    var isLive: Boolean = false

    companion object {
        fun buildRawPath(packageName: String, rawId: Int): Uri? =
            Uri.parse("android.resource://$packageName/$rawId")

        fun getAssetsFileDescriptor(context: Context, assetsPath: String?): AssetFileDescriptor? =
            assetsPath?.let { context.assets.openFd(it) }
    }
}
