/*
 * Error player state with type -1. It resets progress, duration and buffering, but keeps the data
 * source of the state passed in.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

/**
 * 视频播放错误状态
 *
 */
class ErrorState(state: State) : State() {
    override var mBufferedPercent: Int = 0
    override var mCurrentPosition: Long = 0
    override var mDuration: Long = 0
    override var mIsBuffering: Boolean = false
    override var mStateType: Int = -1
    override var mDataSource: DataSource? = state.mDataSource
}
