/*
 * Contract for keeping keyed tasks: adding, removing, pausing and looking them up by id, and
 * capping how many run at once.
 */
package com.ks.frame.task

/**
 * 任务管理接口
 */
interface ITaskManager<T> {

    /**
     * 添加一个任务
     */
    fun add(taskId: String, t: T)

    /**
     * 删除一个任务
     */
    fun remove(taskId: String)

    /**
     * 判断是否正在执行
     */
    fun isRuning(taskId: String): Boolean

    /**
     * 判断是否存在此任务中
     */
    fun contains(taskId: String): Boolean

    /**
     * 暂停
     */
    fun pause(taskId: String)

    /**
     * Starts one task, and AbsTaskManager calls it whenever a task is granted a running slot.
     */
    fun start(t: T?)

    /**
     * 根据key获取任务
     */
    fun getTask(taskId: String): T?

    /**
     * 设置最大任务线程
     */
    fun maxTask(maxTask: Int)



}
