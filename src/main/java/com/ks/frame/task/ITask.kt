/*
 * Contract for a unit of work that a task manager starts, pauses, cancels and resumes, with resume
 * reporting whether it succeeded.
 */
package com.ks.frame.task

interface ITask {
    suspend fun excute()
    fun start()
    fun pause()
    fun cancel()
    fun resume():Boolean
    fun isRunning():Boolean
}
