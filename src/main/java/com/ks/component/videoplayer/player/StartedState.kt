/*
 * Started player state with type 3. It copies buffered percent, duration, position, buffering flag
 * and data source from the given state unchanged.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

/**
 * 播放器已开始状态
 *
 */
class StartedState(state: State) : State() {
    override var mBufferedPercent: Int = state.mBufferedPercent
    override var mDuration: Long = state.mDuration
    override var mCurrentPosition: Long = state.mCurrentPosition
    override var mStateType: Int = 3
    override var mIsBuffering: Boolean = state.mIsBuffering
    override var mDataSource: DataSource? = state.mDataSource
}
