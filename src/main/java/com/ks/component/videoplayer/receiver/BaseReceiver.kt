/*
 * Base receiver that, once onCreate gets a subscriber, listens to player, buffer, error and motion
 * events and forwards each to an overridable hook. All subscriptions go into one
 * CompositeDisposable. destroy disposes it and drops the sender and subscriber, so onCreate must
 * come before destroy.
 */
package com.ks.component.videoplayer.receiver

import com.ks.component.videoplayer.dispatcher.Sender
import com.ks.component.videoplayer.dispatcher.Subscriber
import com.ks.component.videoplayer.event.BufferEvent
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.IEvent
import com.ks.component.videoplayer.event.InputMotionEvent
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.player.State

import io.reactivex.disposables.CompositeDisposable

/**
 * 提供一套新的receiver规范
 */
open class BaseReceiver : IReceiver {
    override var key: String? = null

    var sender: Sender? = null
    var subscriber: Subscriber? = null

    var receiverGroup: IReceiverGroup? = null

    /**
     * After dispose, RxJava disposes anything later added here at once, so calling onCreate again
     * after destroy cannot revive the receiver.
     */
    var disposable = CompositeDisposable()

    var state : State? = null

    override fun bindGroup(group: IReceiverGroup) {
        this.receiverGroup = group
    }

    override fun onCreate(sender: Sender?, subscriber: Subscriber?) {
        this.sender = sender
        this.subscriber = subscriber

        // With a null subscriber nothing is subscribed, and the hooks never fire.
        subscriber?.let {
            disposable.add(it.subscribePlayerEvent {
                onPlayerEvent(it)
                // state is updated after the hook, so inside onPlayerEvent it still holds the
                // previous event's state.
                state = it.state
            })

            disposable.add(it.subscribeBufferEvent {
                onBufferEvent(it)
            })

            disposable.add(it.subscribeErrorEvent {
                onErrorEvent(it)
            })

            disposable.addAll(it.subscribeMotionEvent {
                onMotionEvent(it)
            })
        }
    }

    override fun destroy() {
        if (!disposable.isDisposed) {
            disposable.dispose()
        }

        this.sender = null
        this.subscriber = null
    }

    /**
     * 订阅业务事件
     */
    fun <T : IEvent> subscribeBizEvent(clazz: Class<T>, onEvent: (T) -> Unit) {
        // Does nothing when no subscriber is set. Otherwise the subscription is tied to this
        // receiver's disposable and ends on destroy.
        subscriber?.subscribeBizEvent(clazz, onEvent)?.let {
            disposable.add(it)
        }
    }

    open fun onBufferEvent(event: BufferEvent) {}

    open fun onErrorEvent(event: ErrorEvent) {}

    open fun onMotionEvent(it: InputMotionEvent) {}

    open fun onPlayerEvent(event: PlayerEvent) {}
}
