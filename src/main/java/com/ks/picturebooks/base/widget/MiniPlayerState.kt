/*
 * Process-wide flag for whether the mini player is shown.
 */
package com.ks.picturebooks.base.widget

import androidx.lifecycle.MutableLiveData

/**
 * 迷你播放器是否显示
 */
object MiniPlayerState {
    /**
     * Volatile, so a write from any thread is seen by readers on other threads.
     */
    @Volatile
    private var visible = false
    val visibleLiveData = MutableLiveData<Boolean>()

    fun setVisible(isVisible: Boolean) {
        visible = isVisible
    }
}
