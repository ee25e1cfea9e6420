/*
 * Defines the player's state codes and a snapshot of playback data. The fields are open so
 * subclasses such as the stopped state can override their starting values.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource

open class State {

    companion object {
        const val STATE_IDLE = 0
        const val STATE_INITIALIZED = 1
        const val STATE_PREPARED = 2
        const val STATE_STARTED = 3
        const val STATE_PAUSED = 4
        const val STATE_STOPPED = 5
        const val STATE_PLAYBACK_COMPLETE = 6
        const val STATE_ERROR = -1
        const val STATE_END = -2
    }

    /**
     * Holds one of the STATE_ codes; the default 0 equals STATE_IDLE.
     */
    open var mStateType: Int = 0
    open var mBufferedPercent: Int = 0
    open var mDuration: Long = 0
    open var mCurrentPosition: Long = 0
    open var mIsBuffering: Boolean = false
    open var mDataSource: DataSource? = null
}
