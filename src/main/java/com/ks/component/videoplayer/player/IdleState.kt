/*
 * Initial player state with type 0 and no data source. AbsInternalPlayer holds it until a state
 * change event arrives.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

/**
 * 播放器未初始化设置DataSource状态
 *
 */
class IdleState : State() {
    override var mBufferedPercent: Int = 0
    override var mCurrentPosition: Long = 0
    override var mDataSource: DataSource? = null
    override var mDuration: Long = 0
    override var mIsBuffering: Boolean = false
    override var mStateType: Int = 0
}
