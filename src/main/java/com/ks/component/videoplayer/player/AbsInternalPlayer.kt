/*
 * Base class for player kernels. It forwards player, error and buffer events to an optional Sender
 * and keeps mState in step with state change events. When no sender is set, events are dropped
 * without error.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.dispatcher.Sender
import com.ks.component.videoplayer.event.BufferEvent
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.PlayerEvent

abstract class AbsInternalPlayer : IPlayer {
    /**
     * Starts as IdleState. Within this class, only postPlayerEvent replaces it.
     */
    protected var mState: State = IdleState()

    var eventSender: Sender? = null

    var mKernelID = 0

    fun postPlayerEvent(event: PlayerEvent) {
        eventSender?.sendPlayerEvent(event)

        // -1031: state change event, carries the new player state
        if (event.mEventType == -1031) {
            // This update runs after forwarding, and it happens whether or not a sender is set.
            mState = event.state
        }

    }

    fun postErrorEvent(event: ErrorEvent) {
        eventSender?.sendErrorEvent(event)
    }

    fun postBufferEvent(event: BufferEvent) {
        eventSender?.sendBufferEvent(event)
    }
}
