/*
 * Keeps at most one connectivity receiver. Registering again is ignored while one is held, and
 * unregistering clears it so it can be registered anew.
 */
package com.ks.component.tracker.manager

import android.content.Context
import android.content.IntentFilter
import com.ks.component.tracker.receiver.NetWorkStateReceiver

/**
 * 注册网络变化监听: on a connection NetWorkStateReceiver reports the device id again.
 */
object KsTrackNetWorkManager {
    private var receiver: NetWorkStateReceiver? = null

    fun registerNetWorkReceiver(context: Context) {
        if (receiver != null) return
        receiver = NetWorkStateReceiver()
        context.registerReceiver(receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    fun unRegisterNetWrokReceiver(context: Context) {
        // Use the same context that registered the receiver, because Android throws
        // IllegalArgumentException for a receiver it does not know.
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }
}
