/*
 * Callback for pages that lay out the mini player themselves.
 */
package com.ks.picturebooks.base.widget

import android.view.View

/**
 * 页面自行摆放迷你播放器：播放器创建后交给页面，显示状态变化时通知页面
 */
interface IObtainMiniPlayer {
    fun onCreateMiniPlayer(playerView: View)

    /**
     * The default implementation ignores visibility changes.
     */
    fun onVisibleChange(visible: Boolean) {}
}
