/*
 * Holds the mutable state of one player and the loader that drives it; listeners are held weakly,
 * so this model does not keep them alive.
 */
package com.ks.component.shortvoiceplayer

import java.lang.ref.WeakReference
import tv.danmaku.ijk.media.player.IMediaPlayer

class KsPlayModel {

    var playStatus:Int = 0

    var voiceUrl:String? =null

    var duration:Long = 0

    var progress:Long = 0

    var audioPlayLoader:AndroidPlayLoader? = null

    var completeListener: WeakReference<OnCompletionListenerKtx>? =null

    var prepareListener: WeakReference<IMediaPlayer.OnPreparedListener>? =null
}
