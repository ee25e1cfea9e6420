/*
 * Keeps one short-audio player per name in a concurrent map, each a KsPlayModel holding an
 * AndroidPlayLoader, and forwards play, pause, resume, restart, stop and release requests to the
 * loader stored under that name. audioPlay finds or creates the entry, replaces it when its loader
 * is gone or reports PLAY_STOP, configures the loader through chained setters and ends with
 * build(). Release paths call the loader's releasePlayer, clear its fields and drop the entry, so
 * the next play for that name starts a fresh player.
 */
package com.ks.component.shortvoiceplayer

import android.content.res.AssetManager
import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

object KsMediaPlayerManager {

    private val playMap = ConcurrentHashMap<String,KsPlayModel>()

    /**
     * Name and wall-clock time of the last play request that reached build(); together they
     * suppress repeats in audioPlay.
     */
    private var lastPlayPlayerName:String? = null
    private var lastPlayVoiceTime:Long =0L

    /**
     * 创建短音频播放器
     */
    fun createAudioPlayer(playerName:String?) :KsPlayModel?{
        if (TextUtils.isEmpty(playerName)) {
            return null
        }
        // An existing entry is returned unchanged, so repeated calls for one name share one
        // loader.
        var ksPlayModel = playMap[playerName]
        if (ksPlayModel == null) {
            ksPlayModel = KsPlayModel()
            ksPlayModel.audioPlayLoader= AndroidPlayLoader()
            playMap[playerName!!]= ksPlayModel
        }
        return  ksPlayModel
    }

    /**
     * 播放音频
     * @param playerName 播放器名称
     * @param type 音频类型
     * @param audioUrl 音频地址
     * @param needFocus 是否需要重新获取音频焦点
     */
    fun audioPlay(playerName:String?,type: Int?,audioUrl:String?,needFocus: Boolean? = true,assets: AssetManager?){
        if (TextUtils.isEmpty(playerName)) {
            return
        }
        //防抖 600毫秒内同一个播放器不重复播放
        if(System.currentTimeMillis() - lastPlayVoiceTime in 0..599 && lastPlayPlayerName==playerName){
            return
        }
        var ksPlayModel = playMap[playerName]
        if(ksPlayModel==null){
            ksPlayModel=createAudioPlayer(playerName)
        }else{
            // The stale entry must be removed first, because createAudioPlayer would otherwise
            // hand back that same model.
            if(ksPlayModel.audioPlayLoader==null){
                playMap.remove(playerName)
                ksPlayModel=createAudioPlayer(playerName)
            }else if(ksPlayModel.audioPlayLoader?.getVoiceStatus()?.playStatus== KsPlayStatus.PLAY_STOP){
                playMap.remove(playerName)
                ksPlayModel=createAudioPlayer(playerName)
            }
        }
        val audioPlayLoader = ksPlayModel?.audioPlayLoader
        // A null URL configures nothing and leaves the debounce state untouched, so the next call
        // is not suppressed.
        if (audioPlayLoader != null && audioUrl!=null) {
            audioPlayLoader.setAudioUrl(audioUrl)
                .setPreparedAutoPlay(true)
                .setVoiceType(type)
                .setForceRequestFocus(needFocus)
                .setAssetManager(assets)
                .build()
            lastPlayPlayerName=playerName
            lastPlayVoiceTime=System.currentTimeMillis()
        }
    }
    /**
     * 播放音频
     * @param playerName 播放器名称
     * @param type 音频类型
     * @param audioUrl 音频地址
     */
    fun audioPlay(playerName:String?,type: Int?,audioUrl:String?,assets: AssetManager?){
       // Same as the main overload, but passes false for needFocus instead of its default of true.
       audioPlay(playerName,type,audioUrl,false,assets)
    }
    /**
     * 恢复音频播放
     */
    fun audioResume(playerName: String?){
        if (TextUtils.isEmpty(playerName)) {
            return
        }
        playMap[playerName]?.apply {
            this.audioPlayLoader?.apply {
             this.resumeVoice()
            }
        }
    }

    /**
     * 暂停音频
     */
    fun audioPause(playerName: String?){
        if (TextUtils.isEmpty(playerName)) {
            return
        }
        playMap[playerName]?.apply {
            this.audioPlayLoader?.apply {
                this.pauseVoice(null)
            }
        }
    }
    /**
     * 重新播放音频
     */
    fun audioRestart(playerName: String?){
        if (TextUtils.isEmpty(playerName)) {
            return
        }
        playMap[playerName]?.apply {
            this.audioPlayLoader?.apply {
                this.restartVoice()
            }
        }
    }
    /**
     * 停止调用的地方都要释放这个实例
     */
    fun audioStop(playerName: String?){
        if (TextUtils.isEmpty(playerName)) {
            return
        }
        // Stopping releases the player and removes its entry, so a later audioPlay for this name
        // builds a new loader.
        releasePlayer(playerName)
    }
    /**
     * 销毁音频播放器
     */
    fun audioDestroy(playerName: String?){
        if (TextUtils.isEmpty(playerName)) {
            return
        }
        // The loader and completion listener are cleared only when a loader exists, but the entry
        // is removed in either case.
        val ksPlayModel = playMap[playerName]
        ksPlayModel?.audioPlayLoader?.apply {
            this.releasePlayer()
            ksPlayModel?.audioPlayLoader=null
            ksPlayModel?.completeListener=null

        }
        if (playMap.containsKey(playerName)){
            playMap.remove(playerName)
        }
    }

    /**
     * 添加音频播放状态监听
     */
    fun addAudioStatusChangeListener(playerName: String?,callback: KsShortVoiceCallback?){
        // The callback goes to the current loader only; a replacement created later by audioPlay
        // does not receive it from this code.
        playMap[playerName]?.apply {
            this.audioPlayLoader?.apply {
                this.setKsVoicePlayCallback(callback)
            }
        }
    }

    /**
     * 获取播放的状态
     */
    fun getAudioStatus(playerName: String?):KsPlayModel?{
        if (TextUtils.isEmpty(playerName)) {
            return null
        }
        // Returns the KsPlayModel reported by the loader, or null when the name, entry or loader
        // is missing.
        return  playMap[playerName]?.audioPlayLoader?.getVoiceStatus()

    }

    /**
     * 释放播放器
     * @param playerName 播放器的名称
     */
    fun releasePlayer(playerName: String?){
        if (playerName!=null && playMap.containsKey(playerName)){
            val ksPlayModel = playMap[playerName]
            ksPlayModel?.audioPlayLoader?.apply {
                this.releasePlayer()
            }
            ksPlayModel?.audioPlayLoader=null
            ksPlayModel?.completeListener=null
            playMap.remove(playerName)
        }
    }
    /**
     *获取音频播放管理器的集合
     */
    fun getPlayManagerMap():ConcurrentHashMap<String,KsPlayModel>{
        // Returns the live map itself, so changes made through it change this manager's state.
        return playMap
    }
    /**
     * 暂停所有播放
     */
    fun pauseAllPlayer(){
        // ConcurrentHashMap iterators are weakly consistent, so concurrent additions or removals
        // do not throw here.
        playMap.entries.iterator().forEach {
            it.value.audioPlayLoader?.pauseVoice(null)
        }
    }


    /**
     * 释放所有播放器
     */
    fun releaseAllPlayer(){
        playMap.entries.iterator().forEach {
           it.value.audioPlayLoader?.releasePlayer()
            it.value.audioPlayLoader=null
            it.value.completeListener=null
        }
        // Emptied only after the loop, so every entry seen by the iteration has been released
        // first.
        playMap.clear()
    }
}
