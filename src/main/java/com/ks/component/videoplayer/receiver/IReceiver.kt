/*
 * Contract for a keyed event handler. The group binds and names it, onCreate hands it a sender and
 * subscriber, and destroy releases it.
 */
package com.ks.component.videoplayer.receiver

import com.ks.component.videoplayer.dispatcher.Sender
import com.ks.component.videoplayer.dispatcher.Subscriber

/**
 * 事件处理器
 */
interface IReceiver {
    var key : String?

    fun onCreate(sender: Sender?, subscriber: Subscriber?)

    fun bindGroup(group: IReceiverGroup)

    fun destroy()

}
