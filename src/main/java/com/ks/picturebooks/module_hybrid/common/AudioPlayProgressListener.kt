package com.ks.picturebooks.module_hybrid.common

import android.text.TextUtils
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.listener.UpdateProgressListener

/**
 * Once the audio at audioUrl is downloaded, stores the file's path under that URL.
 */
class AudioPlayProgressListener(private val audioUrl : String?) : UpdateProgressListener() {
    override fun success(resourceId: String, tempPath: String) {
        if (!TextUtils.isEmpty(resourceId) && !TextUtils.isEmpty(tempPath)) {
            // The service's listeners hear every download: only this URL's own is cached.
            if (resourceId != audioUrl) {
                return
            }
            // 以音频地址为 key 存储文件路径
            MMKvUtils.put(audioUrl, tempPath)
        }
    }
}
