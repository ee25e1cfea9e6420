package com.ks.picturebooks.module_hybrid.common

import android.text.TextUtils
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.listener.UpdateProgressListener
import com.ks.picturebooks.router.KsRouterHelper
import kotlin.jvm.internal.Ref

/**
 * Holds the URL in a Ref so the caller can still change it after construction; the stored key is
 * whatever the Ref holds when success fires.
 */
class AudioPlayProgressListener(private val audioUrl : Ref.ObjectRef<String>) : UpdateProgressListener() {
    override fun success(resourceId: String, tempPath: String) {
        if (!TextUtils.isEmpty(resourceId) && !TextUtils.isEmpty(tempPath)) {
            val provider = KsRouterHelper.voiceoverProvider()
            // Skips caching when there is no provider or no voice-over info for this resource.
            if (provider?.getVoiceOverInfo(resourceId) == null) {
                return
            }
            // 以音频地址为 key 存储文件路径
            MMKvUtils.put(audioUrl.element, tempPath)
        }
    }
}
