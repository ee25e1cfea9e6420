/*
 * Completion callback that receives an integer type along with the finished player.
 */
package com.ks.component.shortvoiceplayer

import tv.danmaku.ijk.media.player.IMediaPlayer

interface OnCompletionListenerKtx {
    fun onCompletion(mp: IMediaPlayer?, type: Int?)
}
