/*
 * Contract for a keyed set of receivers. The set can be attached to a ContainerComponent with
 * onSeted and detached with unSet, iterated with an optional filter, reordered by sort, and
 * destroyed as a whole. The nested listener reports additions and removals.
 */
package com.ks.component.videoplayer.receiver

import com.ks.component.videoplayer.view.ContainerComponent

import java.util.Comparator

interface IReceiverGroup {
    fun addReceiver(key: String, receiver: IReceiver)

    fun removeReceiver(key: String)

    fun <T : IReceiver> getReceiver(key: String): T?

    fun foreach(action: (IReceiver) -> Unit, fillter: ((IReceiver) -> Boolean)? = null)

    fun onSeted(container: ContainerComponent)

    fun unSet()

    fun destroy()

    /**
     * 排序
     */
    fun sort(comparator: Comparator<IReceiver>)

    /**
     * 接收事件的Receiver发生变更
     */
    interface OnReceiverGroupChangeListener {
        fun onReceiverAdd(key: String, receiver: IReceiver)

        fun onReceiverRemove(key: String, receiver: IReceiver)
    }
}
