package com.ks.component.audioplayer.player

import android.os.HandlerThread
import android.os.Process

class PriorityHandlerThread constructor(name: String, priority: Int) :
    HandlerThread(name) {

    private val osPriority: Int = priority

    /**
     * The Java priority is raised to MAX.
     */
    init {
        setPriority(MAX_PRIORITY)
    }

    /**
     * The requested value is applied as an OS thread priority on the thread itself.
     */
    override fun run() {
        Process.setThreadPriority(osPriority)
        super.run()
    }
}
