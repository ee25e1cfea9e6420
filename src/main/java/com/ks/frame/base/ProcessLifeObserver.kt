/*
 * Process lifecycle observer that reports foreground on ON_START and background on ON_STOP to
 * ActivityTaskManager, as true and false.
 */
package com.ks.frame.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ProcessLifeObserver : LifecycleObserver{

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onForeground() {
        ActivityTaskManager.getInstance().onProcessStateChange(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onBackground() {
        ActivityTaskManager.getInstance().onProcessStateChange(false)
    }
}
