/*
 * Builds a stopped-state snapshot from another state. Buffered percent and duration are copied,
 * the type becomes STATE_STOPPED, and position, buffering flag and data source are reset.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

class StopedState(state: State) : State() {

    override var mBufferedPercent: Int = state.mBufferedPercent
    override var mDuration: Long = state.mDuration
    override var mStateType: Int = STATE_STOPPED
    override var mCurrentPosition: Long = 0
    override var mIsBuffering: Boolean = false
    override var mDataSource: DataSource? = null
}
