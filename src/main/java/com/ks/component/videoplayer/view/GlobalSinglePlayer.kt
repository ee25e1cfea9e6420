/*
 * Holds one process-wide LifecycleSuperPlayer, created lazily on first access from the application
 * context, throwing if that context is unset.
 */
package com.ks.component.videoplayer.view

import com.ks.component.videoplayer.config.AppContextAttach

object GlobalSinglePlayer {

    val player: LifecycleSuperPlayer by lazy {
        LifecycleSuperPlayer(AppContextAttach.applicationContext!!)
    }
}
