/*
 * Gives an RxJava scheduler that runs tasks on the main thread.
 */
package com.ks.component.videoplayer.dispatcher.schedulers

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * 主线程调度器：任务按顺序 post 到主线程。
 */
object AndroidSchedulers {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Every task is posted to the main looper's queue, even when the caller is already on the main
     * thread, so it always runs after the current call returns.
     */
    private val MAIN_THREAD: Scheduler = Schedulers.from(Executor { mainHandler.post(it) })

    @JvmStatic
    fun mainThread(): Scheduler = MAIN_THREAD
}
