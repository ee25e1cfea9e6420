/*
 * Type-filtered event bus over a serialized PublishRelay: post reaches only the subscribers
 * present at that moment, and getObservable narrows the stream to one class and its subtypes.
 */
package com.ks.component.videoplayer.dispatcher

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class EventDispatcher {
    companion object {
        @JvmStatic
        val global = EventDispatcher()

        @JvmStatic
        fun newInstance(): EventDispatcher {
            return EventDispatcher()
        }
    }

    private val mBus: Relay<Any> = PublishRelay.create<Any>().toSerialized()

    fun post(any: Any) {
        mBus.accept(any)
    }
    /**
     * 这里加的 f 回调表示，假如此 channel 消费者不多 只有一个的时候用这种方式。
     */
    fun <T : Any> post(any: T, f: (T) -> Unit) {
        mBus.accept(any)
        // Runs after accept returns, so subscribers without a scheduler switch have already
        // handled the event.
        f.invoke(any)
    }

    fun <T> getObservable(eventType: Class<T>): Observable<T> {
        return mBus.ofType(eventType)
    }
}
