/*
 * A suspend block object. Launching it calls KsPlayerManager.getInnerHlsUlr with the track and
 * extra map captured at construction, both passed unchanged and possibly null.
 */
package com.ks.component.audioplayer.player.client

import com.ks.component.audioplayer.data.protocol.Track
import kotlinx.coroutines.CoroutineScope

/**
 * 协程体：向服务端换取音频的播放地址，再交回播放进程播放（见 getInnerHlsUlr）
 */
internal class InnerHlsUlrLoader(
    private val ksPlayerManager: KsPlayerManager,
    private val track: Track?,
    private val map: HashMap<String, Any>?
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ksPlayerManager.getInnerHlsUlr(track, map)
    }
}
