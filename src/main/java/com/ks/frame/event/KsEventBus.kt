package com.ks.frame.event

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

/**
 * 包含以下功能
 * 1.注册监听
 * 2.解除注册
 * 3.是否注册过
 * 4.发送事件
 * 5.发送粘性事件
 * 6.删除指定粘性事件
 * 7.根据事件类型删除粘性事件
 * 8.删除所有类型的粘性事件
 */
object KsEventBus {
    /**
     * Wraps the process-wide default EventBus, so subscribers registered elsewhere on the default
     * bus receive these posts too.
     */
    private val eventBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EventBus.getDefault()
    }

    @JvmStatic
    fun register(obj: Any) {
        // EventBus throws when the same subscriber is registered twice, so the check keeps
        // repeated calls harmless.
        if (!isRegistered(obj)) {
            eventBus.register(obj)
        }
    }

    @JvmStatic
    fun unregister(obj: Any) {
        // Not guarded like register, so unregistering an object that was never registered goes
        // straight to EventBus.
        eventBus.unregister(obj)
    }

    @JvmStatic
    fun isRegistered(obj: Any): Boolean {
        return eventBus.isRegistered(obj)
    }

    /**
     * 发送event。@Subscribe事件能接收到
     * @param event 事件实体
     * @param T 一定要继承BaseEvent
     */
    @JvmStatic
    fun <T : BaseEvent> post(event: T) {
        eventBus.post(event)
    }

    /**
     * 发送sticky event。@Subscribe事件能接收到
     * @param event 事件实体
     * @param T 一定要继承BaseEvent
     */
    @JvmStatic
    fun <T : BaseEvent> postSticky(event: T) {
        // The event stays stored per class until removed, and later subscribers receive it on
        // register.
        eventBus.postSticky(event)
    }

    /**
     * 删除指定sticky event。
     * @param event 要删除的事件实体
     * @param T 一定要继承BaseEvent
     */
    @JvmStatic
    fun <T : BaseEvent> removeStickyEvent(event: T) {
        eventBus.removeStickyEvent(event)
    }

    /**
     * 删除指定类型的sticky event。
     * @param calzz Sticky event type
     * @param T 一定要继承BaseEvent
     */
    @JvmStatic
    fun <T : BaseEvent> removeStickyEvent(calzz: Class<T>): T? {
        // Returns the removed sticky event of that class, or null if none was stored.
        return eventBus.removeStickyEvent(calzz)
    }

    /**
     * 删除所有sticky event
     */
    @JvmStatic
    fun removeAllStickyEvents() {
        eventBus.removeAllStickyEvents()
    }
}
