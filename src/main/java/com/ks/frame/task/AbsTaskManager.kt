/*
 * Base task manager that lets at most maxTask tasks run at once and queues the rest in arrival
 * order. Running tasks sit in tasks, paused ones in pauseTasks and waiting ones in waitQue, with
 * liveNum counting the running ones. remove and pause free a slot and start the oldest waiting
 * task, while resumTask moves a paused task back to running if its resume succeeds.
 */
package com.ks.frame.task

import android.util.Pair
import java.util.HashMap
import java.util.LinkedList

/**
 * 任务线管理者
 */
abstract class AbsTaskManager<T : ITask> : ITaskManager<T> {


    private var maxTask: Int = 1
    /**
     * Count of running tasks, compared with maxTask in add.
     */
    private var liveNum: Int = 0
    protected var tasks: MutableMap<String, T> = HashMap()
    protected var pauseTasks: MutableMap<String, T> = HashMap()
    protected var waitQue: LinkedList<Pair<String, T>> = LinkedList<Pair<String, T>>()

    @Synchronized
    override fun add(taskId: String, t: T) {

        // Example: with maxTask 1, the first add starts its task and a second add only queues,
        // until remove or pause frees the slot.
        if (liveNum < maxTask) {
            liveNum++
            start(t)

            tasks[taskId] = t
        } else {
            //暂时等待
            waitQue.add(Pair.create(taskId, t))
        }
    }

    @Synchronized
    override fun remove(key: String) {
        // Only running tasks are removed, and a key still in waitQue or pauseTasks is left
        // untouched.
        val iTask = tasks.remove(key)
        if (iTask != null) {
            if (--liveNum < 0) {
                liveNum = 0
            }
            iTask.cancel()
            // The freed slot goes to the oldest queued task, which is started and counted as
            // running.
            val pair = waitQue.poll()
            pair?.let {
                tasks[pair.first] = pair.second
                start(pair.second)
                liveNum++
            }
        }
    }

    override fun isRuning(key: String): Boolean {
        return tasks.containsKey(key)
    }

    override fun contains(key: String): Boolean {
        if (tasks.containsKey(key)) {
            return true
        }
        waitQue.forEach { pair ->
            if (key == pair.first) {
                return true
            }
        }
        return false
    }

    override fun pause(key: String) {
        val iTask = tasks.remove(key)
        if (iTask != null) {
            pauseTasks[key] = iTask
            liveNum--
            iTask.pause()
            val pair = waitQue.poll()
            pair?.let {
                tasks[pair.first] = pair.second
                start(pair.second)
                liveNum++
            }
        }
    }


    override fun start(t: T?) {
        t?.start()
    }

    override fun getTask(taskId: String): T? {
        tasks[taskId]?.let {
            return it
        }
        waitQue.forEach { pair ->
            if (taskId == pair.first) {
                return pair.second
            }
        }
        return null
    }



    fun resumTask(key: String): Boolean {
        var result = false
        if (pauseTasks.containsKey(key)) {
            val pauseTask = pauseTasks.remove(key)!!
            result = pauseTask.resume()//任务恢复成功加进来
            // A resumed task is counted as running without checking maxTask, so liveNum can exceed
            // it.
            if (result) {
                liveNum++
                tasks[key] = pauseTask
            }
        }
        return result
    }

    override fun maxTask(maxTask: Int) {
        this.maxTask = maxTask
    }




}
