/*
 * Paused player state with type 4. It copies every field, including the buffering flag, from the
 * given state, so only the type changes.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

/**
 * 播放器已暂停状态
 *
 */
class PausedState(state: State) : State() {
    override var mBufferedPercent: Int = state.mBufferedPercent
    override var mDuration: Long = state.mDuration
    override var mCurrentPosition: Long = state.mCurrentPosition
    override var mStateType: Int = 4
    override var mIsBuffering: Boolean = state.mIsBuffering
    override var mDataSource: DataSource? = state.mDataSource


}
