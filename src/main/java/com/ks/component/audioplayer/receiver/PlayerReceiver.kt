/*
 * Broadcast receiver that turns player control intents into calls on the running KsPlayerService:
 * close, previous, next, or toggle play and pause. A null intent unbinds the player manager
 * instead. When no service exists, no action has any effect.
 */
package com.ks.component.audioplayer.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ks.component.audioplayer.constants.KsPlayerConstant
import com.ks.component.audioplayer.player.client.KsPlayerManager
import com.ks.component.audioplayer.service.KsPlayerService

class PlayerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent carries no action, so the receiver only unbinds the manager and stops
        // here.
        if (intent == null) {
            KsPlayerManager.unBind()
            return
        }
        val playerService = KsPlayerService.getPlayerSrvice()
        // With no service, the close-main action returns here. Other actions continue, but
        // handleAction returns at once on a null service, so the result is the same.
        if (playerService == null) {
            if (KsPlayerConstant.ACTIION_CLOSE_MAIN == intent.action) return
        }
        handleAction(intent, playerService, false)
    }

    /**
     * autoPlay is only forwarded to startPlay, and onReceive always passes false.
     */
    private fun handleAction(intent: Intent, playerService: KsPlayerService?, autoPlay: Boolean) {
        if (playerService == null) return
        //响应操作
        var action = intent.action
        if (KsPlayerConstant.ACTIION_CLOSE == action || KsPlayerConstant.ACTIION_CLOSE_MAIN == action) {
            playerService.closeNotification()
            playerService.closeApp()
        } else if (KsPlayerConstant.ACTIION_PLAY_PRE == action || KsPlayerConstant.ACTIION_PLAY_PRE_MAIN == action) {
            playerService.playPre()
        } else if (KsPlayerConstant.ACTIION_PLAY_NEXT == action
            || KsPlayerConstant.ACTIION_PLAY_NEXT_MAIN == action
        ) {
            playerService.playNext()
        } else if (KsPlayerConstant.ACTIION_START_PAUSE == action
            || KsPlayerConstant.ACTIION_START_PAUSE_MAIN == action
        ) {
            // This is a toggle: a playing service pauses, otherwise playback starts or restarts.
            if (playerService.isPlaying) {
                playerService.pausePlay()
            } else {
                var playControl = playerService.getPlayControl()
                var playListControl = playerService.getPlayListControl()
                if (playControl != null && playListControl != null) {
                    // state 4: playback stopped, restart from the current list position
                    if (playControl!!.getPlayerState() == 4) {
                        var index = playListControl!!.getCurrIndex()
                        // An index of -1 ends the handler without playing anything.
                        if (index == -1) return
                        playerService.play(index)
                    } else {
                        playerService.startPlay(autoPlay)
                    }
                } else {
                    // If either control object is missing, the state check is skipped and
                    // startPlay is used directly.
                    playerService.startPlay(autoPlay)
                }
            }
        }
    }
}
