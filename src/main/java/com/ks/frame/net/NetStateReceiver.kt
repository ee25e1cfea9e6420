/*
 * Passes every broadcast on to NetWorkStateManager, which rereads the current network; the intent
 * and its extras are not read.
 */
package com.ks.frame.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 网络变化广播（CONNECTIVITY_ACTION），更新 NetWorkStateManager
 */
class NetStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        NetWorkStateManager.getInstance().update(context)
    }
}
