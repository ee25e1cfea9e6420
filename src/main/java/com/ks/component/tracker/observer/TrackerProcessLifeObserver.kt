/*
 * Watches process lifecycle. On stop it flags the app as backgrounded and flushes data, and on a
 * later start with tracking on it re-reports the device ID on the IO dispatcher.
 */
package com.ks.component.tracker.observer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.ks.component.tracker.Tracker
import com.ks.component.tracker.holder.DeviceIdInNetHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TrackerProcessLifeObserver : LifecycleObserver {
    private var isToBackground: Boolean = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onForeground() {
        if (isToBackground && Tracker.instance.isStartTrack) {
            GlobalScope.launch(Dispatchers.IO) {
                // 回到前台时上报deviceID
                DeviceIdInNetHolder.reportDeviceId()
            }
            // The flag is reset only here, so it stays set until a start that has tracking on.
            isToBackground = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onBackground() {
        isToBackground = true
        //强制更新数据
        Tracker.instance.asyncDataBackground()
    }
}
