/*
 * Play-order modes. Within PlayListManager, only RANDOM changes which list is read.
 */
package com.ks.component.videoplayer.player

/**
 * 播放的顺序模式
 */
enum class PlayOrderMode {
    NORMAL_ORDER,
    ONE_LOOP,
    LIST_LOOP,
    RANDOM
}
