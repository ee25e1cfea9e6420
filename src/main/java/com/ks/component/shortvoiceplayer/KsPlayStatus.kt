/*
 * Integer codes for player states; the manager compares a loader's reported playStatus with
 * PLAY_STOP to decide whether to replace that player, and PLAY_NONE equals KsPlayModel's default
 * playStatus.
 */
package com.ks.component.shortvoiceplayer

class KsPlayStatus {
    companion object{
        //---------------------- PlayStatus ----------------------------------------
        /**播放器还没初始化的状态**/
        const val PLAY_NONE = 0
        /**播放中**/
        const val PLAY_PLAYING = 1
        /** 播放结束**/
        const val PLAY_END = 2
        /**播放错误**/
        const val PLAY_ERROR = 3
        /** 准备就绪**/
        const val PLAY_READY = 4
        /** 播放暂停**/
        const val PLAY_PAUSE = 5
        /** 准备阶段**/
        const val PLAY_PREPARED = 6
        /** 释放**/
        const val PLAY_RELEASE = 7
        /** 停止**/
        const val PLAY_STOP = 8

    }
}
