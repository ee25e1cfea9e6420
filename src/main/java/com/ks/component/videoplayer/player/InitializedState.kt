/*
 * Initialized player state with type 1. It copies buffered percent, duration, position and data
 * source from the given state, and always starts with buffering off.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

/**
 *
 * 播放器内部初始化状态
 *
 */
class InitializedState(state: State) : State() {
    override var mIsBuffering: Boolean = false
    override var mBufferedPercent: Int = state.mBufferedPercent
    override var mDuration: Long = state.mDuration
    override var mCurrentPosition: Long = state.mCurrentPosition
    override var mStateType: Int = 1
    override var mDataSource: DataSource? = state.mDataSource
}
