/*
 * Measures frame rate by counting Choreographer frame callbacks. Every 500 ms on the main thread
 * it reports the count times two to each listener and resets the count. The same FpsRunnable
 * serves as both the frame callback and the timer task, and stopMonitor cancels both and drops all
 * listeners.
 */
package com.ks.picturebooks.base.utils

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

//渲染帧率监控器
object FpsMonitor {
    private var isFpsOpen = false
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val fpsRunnable: FpsRunnable by lazy { FpsRunnable() }
    private val listeners = ArrayList<(Int) -> Unit>()
    /**
     * 帧率统计间隔（毫秒）
     */
    private const val FPS_INTERVAL_TIME = 500L
    /**
     * 传入监听器
     */
    fun startMonitor(listener: (Int) -> Unit) {
        // While the monitor is already running, a new listener is ignored rather than added.
        if (!isFpsOpen) {
            isFpsOpen = true
            listeners.add(listener)
            mainHandler.postDelayed(fpsRunnable, FPS_INTERVAL_TIME)

            val choreographer = Choreographer.getInstance()
            choreographer.postFrameCallback(fpsRunnable)
        }
    }

    /**
     * 销毁
     */
    fun stopMonitor() {
        count = 0
        mainHandler.removeCallbacks(fpsRunnable)
        Choreographer.getInstance().removeFrameCallback(fpsRunnable)
        isFpsOpen = false
        listeners.clear()
    }

    private var count = 0
    class FpsRunnable : Choreographer.FrameCallback, Runnable {
        override fun doFrame(frameTimeNanos: Long) {
            count++
            //再次监听
            Choreographer.getInstance().postFrameCallback(this)
        }

        override fun run() {
            // 1000 / 500 gives 2, so 30 frames counted in one interval are reported as 60.
            listeners.forEach { it.invoke(count * (1000 / FPS_INTERVAL_TIME).toInt()) }

            count = 0
            mainHandler.postDelayed(this, FPS_INTERVAL_TIME)
        }
    }
}
