package com.ks.component.audioplayer.player

import android.os.HandlerThread
import android.os.Process

class PriorityHandlerThread constructor(name: String, priority: Int) :
    HandlerThread(name) {

    /**
     * The Java priority is raised to MAX and then set to the requested value.
     */
    init {
        setPriority(MAX_PRIORITY)
        setPriority(priority)
    }

    /**
     * The value is applied again as an OS thread priority on the thread itself.
     */
    override fun run() {
        Process.setThreadPriority(priority)
        super.run()
    }
}
