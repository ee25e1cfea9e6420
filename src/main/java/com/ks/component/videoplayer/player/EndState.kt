/*
 * Ended player state with type -2. All fields start at zero, false or null.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

/**
 * 视频播放结束状态
 *
 */
class EndState(state: State) : State() {

    override var mBufferedPercent: Int = 0
    override var mDuration: Long = 0
    override var mCurrentPosition: Long = 0
    override var mStateType: Int = -2
    override var mIsBuffering: Boolean = false
    override var mDataSource: DataSource? = null

}
