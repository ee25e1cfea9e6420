/*
 * Completed player state with type 6. It keeps buffered percent, duration, position and data
 * source from the given state, and clears the buffering flag.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

/**
 * 视频播放完成状态
 *
 */
class PlayCompleteState(state: State) : State() {
    override var mIsBuffering: Boolean = false
    override var mBufferedPercent: Int = state.mBufferedPercent
    override var mDuration: Long = state.mDuration
    override var mCurrentPosition: Long = state.mCurrentPosition
    override var mStateType: Int = 6
    override var mDataSource: DataSource? = state.mDataSource
}
