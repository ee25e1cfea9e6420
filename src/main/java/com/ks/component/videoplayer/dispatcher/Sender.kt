/*
 * Routes outgoing events to seven separate EventDispatcher buses chosen by event kind, so a
 * Subscriber built over the same dispatchers receives each kind only on its matching stream.
 * Motion events can come from a small pool: obtainMotionEvent(true) marks a pooled event used, and
 * sendMotionEvent queues a main-thread task that clears the mark. Each send method posts first and
 * then calls its logging hook, except sendActionEvent, which only posts.
 */
package com.ks.component.videoplayer.dispatcher

import com.ks.component.videoplayer.dispatcher.schedulers.AndroidSchedulers
import com.ks.component.videoplayer.event.BufferEvent
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.IAction
import com.ks.component.videoplayer.event.IEvent
import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.event.InputMotionEvent
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.player.IdleState

class Sender(
    private val global: EventDispatcher,
    private val motionDispatcher: EventDispatcher,
    private val bizDispatcher: EventDispatcher,
    private val playerDispatcher: EventDispatcher,
    private val errorDispatcher: EventDispatcher,
    private val bufferDispatcher: EventDispatcher,
    private val actionDispatcher: EventDispatcher
) {
    private val motionEventPool = ArrayList<InputMotionEvent>()
    private val poolSize = 5

    private val TAG = this::class.simpleName

    /**
     * Owner attached to every InputMotionEvent this class creates, pooled or not.
     */
    private val notRealOwner = object : IEventOwner {}

    init {
        var i = 0
        // The <= bound fills indices 0 through 5, so the pool holds poolSize + 1 = 6 events, and
        // the scan in obtainMotionEvent walks the same range.
        while (i <= poolSize) {
            motionEventPool.add(InputMotionEvent(notRealOwner, IdleState()))
            ++i
        }
    }

    /**
     * With forRecycle false the pool is bypassed; otherwise the first event whose isUsed is false
     * is claimed, and when all six are claimed a new unpooled event is returned.
     */
    fun obtainMotionEvent(forRecycle: Boolean = false): InputMotionEvent {
        if (!forRecycle) {
            return InputMotionEvent(notRealOwner, IdleState())
        }
        var i = 0
        while (i <= poolSize) {
            val event = motionEventPool[i]
            if (!event.isUsed) {
                event.isUsed = true
                return event
            }
            ++i
        }
        return InputMotionEvent(notRealOwner, IdleState())
    }

    fun sendMotionEvent(event: InputMotionEvent) {
        // Subscribers get the event on the main thread, so the pooled event is freed by a main
        // thread task queued after their deliveries.
        motionDispatcher.post(event) {
            AndroidSchedulers.mainThread().scheduleDirect { event.isUsed = false }
        }
        logEvent(event)
    }

    fun sendPlayerEvent(event: PlayerEvent) {
        playerDispatcher.post(event)
        logEvent(event)
    }

    fun sendActionEvent(event: IAction) {
        actionDispatcher.post(event)
    }

    private fun logAction(event: IAction) {
    }

    fun sendErrorEvent(event: ErrorEvent) {
        errorDispatcher.post(event)
        logEvent(event)
    }

    fun sendBufferEvent(event: BufferEvent) {
        bufferDispatcher.post(event)
        logEvent(event)
    }

    fun sendBizEvent(event: IEvent) {
        bizDispatcher.post(event)
        logEvent(event)
    }
    /**
     * 不建议使用全局的。
     */
    fun sendGlobal(event: IEvent) {
        global.post(event)
        logEvent(event)
    }

    fun sendGlobalAction(action: IAction) {
        global.post(action)
        logAction(action)
    }

    private fun logEvent(event: IEvent) {
    }
}
