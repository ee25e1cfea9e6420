/*
 * Callback contract that reports a failed authorization for a track, with error code and message,
 * and returns two mutable track lists on request.
 */
package com.ks.component.audioplayer.player.dispatcher.callback

import com.ks.component.audioplayer.data.protocol.Track

interface IKsCommonDataListener {

    fun inValidAuthorization(track: Track?, errorCode: Int, msg: String?)

    fun getPreTrackList(): MutableList<Track>?

    fun getNextTrackList(): MutableList<Track>?

}
