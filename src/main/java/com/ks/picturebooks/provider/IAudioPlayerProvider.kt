/*
 * Declares the audio playback operations that other modules reach through ARouter as an IProvider:
 * transport controls, play mode, playlist navigation and size, and position, duration and URL
 * queries.
 */
package com.ks.picturebooks.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface IAudioPlayerProvider: IProvider {

    val playerStatus:Int
    fun play()
    fun play(index:Int, pos:Int)
    val playCurrPositon:Long
    fun pause()
    fun stop()
    fun playPre()
    fun playNext()
    fun setPlayMode(mode:Int)
    fun getPlayMode():Int
    fun getPlayListSize():Int
    val isPlaying:Boolean
    fun hasPreSound():Boolean
    fun hasNextSound():Boolean
    fun getDuration():Long
    fun getCurPlayUrl():String?
    fun resetPlayer()
    fun getCurrentTrackPlayedDuration():Long
    fun release()
}
