/*
 * Forwards activity lifecycle events to ActivityTaskManager; started, stopped and state-saving
 * events are ignored.
 */
package com.ks.frame.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 把活动的生命周期交给 ActivityTaskManager：活动栈、栈顶和当前显示的活动
 */
class ActivityLifeCallback : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Activities are pushed on creation, so the stack follows creation order, not resume
        // order.
        ActivityTaskManager.push(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Resume and pause, not start and stop, decide which activity counts as showing.
        ActivityTaskManager.onActivityResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        ActivityTaskManager.onActivityPause(activity)
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Removal on destroy keeps finished activities out of the stack.
        ActivityTaskManager.remove(activity)
    }
}
