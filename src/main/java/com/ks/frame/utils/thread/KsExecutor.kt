package com.ks.frame.utils.thread

import java.util.concurrent.Executors

/**
 * 后台任务线程池：execute 的任务在后台线程上运行
 */
object KsExecutor {
    private val executor = Executors.newCachedThreadPool()

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
