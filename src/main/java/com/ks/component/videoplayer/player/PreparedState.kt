/*
 * Prepared player state with type 2. It copies every field from the given state and changes only
 * the type.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

/**
 * 播放器已准备好状态
 *
 */
class PreparedState(state: State) : State() {
    override var mBufferedPercent: Int = state.mBufferedPercent
    override var mDuration: Long = state.mDuration
    override var mCurrentPosition: Long = state.mCurrentPosition
    override var mStateType: Int = 2
    override var mIsBuffering: Boolean = state.mIsBuffering
    override var mDataSource: DataSource? = state.mDataSource


}
