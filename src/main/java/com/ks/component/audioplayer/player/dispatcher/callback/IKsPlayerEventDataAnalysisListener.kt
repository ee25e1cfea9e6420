/*
 * Listener for playback lifecycle events. Most calls pass an event id, the duration, the current
 * progress and the affected track. Sound switch and completion also pass the previous track, and
 * seek completion omits the duration. onPrepare and onPrepared carry only a URL, with no event id
 * or track.
 */
package com.ks.component.audioplayer.player.dispatcher.callback

import com.ks.component.audioplayer.data.protocol.Track

interface IKsPlayerEventDataAnalysisListener {
    fun onPlayStart(eventId:Int,currPlayableModel: Track?)

    fun onPlayPause(eventId:Int,duration: Long, mCurrentProgress: Long, currPlayableModel: Track?)

    fun onSoundSwitch(eventId:Int,duration: Long, mCurrentProgress: Long, lastPlayableModel: Track?, currPlayableModel: Track?)

    fun onError(eventId:Int,duration: Long, mCurrentProgress: Long, currTrack: Track?)

    fun onCartonBegin(eventId:Int,duration: Long, mCurrentProgress: Long, currPlayableModel: Track?)

    fun onCartonEnd(eventId:Int,duration: Long, mCurrentProgress: Long, currPlayableModel: Track?)

    fun onSeekComplete(eventId:Int,mCurrentProgress: Long, track: Track?)


    fun onPrepared(url : String?)

    fun onPrepare(url : String?)

    fun onSoundPlayComplete(eventId: Int, duration: Long, mCurrentProgress: Long,lastPlayableModel: Track?)




}
