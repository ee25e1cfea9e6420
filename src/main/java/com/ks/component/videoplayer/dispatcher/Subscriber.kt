/*
 * Receives the events Sender posts by subscribing to the matching EventDispatcher bus, moving
 * delivery to the main-thread scheduler and handing each item to a caller callback. Every
 * subscription is both returned, for individual cancelling, and added to one CompositeDisposable,
 * so dispose cancels them all at once. Event subscriptions pass items through the log hook before
 * the callback, while action subscriptions call the callback directly. The global bus carries both
 * events and actions, which are told apart only by the class given to subscribeGlobalEvent or
 * subscribeGlobalAction.
 */
package com.ks.component.videoplayer.dispatcher

import com.ks.component.videoplayer.dispatcher.schedulers.AndroidSchedulers
import com.ks.component.videoplayer.event.BufferEvent
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.IAction
import com.ks.component.videoplayer.event.IEvent
import com.ks.component.videoplayer.event.InputMotionEvent
import com.ks.component.videoplayer.event.PlayerEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class Subscriber(
    private val global: EventDispatcher,
    private val motionDispatcher: EventDispatcher,
    private val businessDispatcher: EventDispatcher,
    private val playerDispatcher: EventDispatcher,
    private val errorDispatcher: EventDispatcher,
    private val bufferDispatcher: EventDispatcher,
    private val actionDispatcher: EventDispatcher
) : Disposable {
    private val TAG: String = javaClass.name
    /**
     * Replaced, not just disposed, in dispose, so subscriptions made afterwards join a live
     * composite instead of being cancelled as soon as they are added.
     */
    private var disposable = CompositeDisposable()

    /**
     * 播放状态的变化。播放失败、流程准备就绪、资源准备就绪...
     */
    fun subscribePlayerEvent(onEvent: (PlayerEvent) -> Unit): Disposable {
        // onEvent runs on the scheduler from AndroidSchedulers.mainThread(), whichever thread
        // called post.
        val d: Disposable = playerDispatcher.getObservable(PlayerEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                log(it)
                onEvent(it)
            }
        disposable.add(d)
        disposable.isDisposed
        return d
    }

    fun subscribeErrorEvent(onEvent: (ErrorEvent) -> Unit): Disposable {
        val d: Disposable = errorDispatcher.getObservable(ErrorEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                log(it)
                onEvent(it)
            }
        disposable.add(d)
        return d
    }

    fun subscribeBufferEvent(onEvent: (BufferEvent) -> Unit): Disposable {
        val d: Disposable = bufferDispatcher.getObservable(BufferEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                log(it)
                onEvent(it)
            }
        disposable.add(d)
        return d
    }

    /**
     * Filtering is by clazz, so subscribing to a supertype also delivers every subclass posted on
     * the business bus.
     */
    fun <T: IEvent> subscribeBizEvent(clazz: Class<T>, onEvent: (T) -> Unit): Disposable {
        val d: Disposable = businessDispatcher.getObservable(clazz)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                log(it)
                onEvent(it)
            }
        disposable.add(d)
        return d
    }

    /**
     * Events from Sender's pool are freed by a main-thread task queued after delivery, so a
     * reference kept past onEvent may see the object handed out again.
     */
    fun subscribeMotionEvent(onEvent: (InputMotionEvent) -> Unit): Disposable {
        val d: Disposable = motionDispatcher.getObservable(InputMotionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                log(it)
                onEvent(it)
            }
        disposable.add(d)
        return d
    }

    fun <T: IAction> subscribeAction(clazz: Class<T>, onAction: (T) -> Unit): Disposable {
        val d: Disposable = actionDispatcher.getObservable(clazz)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onAction(it)
            }
        disposable.add(d)
        return d
    }

    fun <T: IEvent> subscribeGlobalEvent(clazz: Class<T>, onEvent: (T) -> Unit): Disposable {
        val d: Disposable = global.getObservable(clazz)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                log(it)
                onEvent(it)
            }
        disposable.add(d)
        return d
    }

    fun <T: IAction> subscribeGlobalAction(clazz: Class<T>, onAction: (T) -> Unit): Disposable {
        val d: Disposable = global.getObservable(clazz)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onAction(it)
            }
        disposable.add(d)
        return d
    }

    override fun isDisposed(): Boolean {
        return disposable.isDisposed
    }

    /**
     * Cancels every subscription added so far, including the ones callers still hold as returned
     * Disposables.
     */
    override fun dispose() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    private fun log(event: IEvent) {
    }
}
