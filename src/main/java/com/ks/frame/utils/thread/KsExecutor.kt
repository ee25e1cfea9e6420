/*
 * Java-callable static entry point that passes the block unchanged to HandlerManager.runOnSyn.
 */
package com.ks.frame.utils.thread

/**
 * 后台执行：任务按提交顺序在 HandlerManager 的有序线程上运行
 */
object KsExecutor {

    @JvmStatic
    fun execute(block: () -> Unit) {
        HandlerManager.getInstance().runOnSyn(block)
    }
}
