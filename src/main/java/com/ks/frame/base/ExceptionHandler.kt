/*
 * Uncaught-exception handler that lets subclasses deal with a crash first and passes it on to the
 * wrapped handler, if one exists, when they return false.
 */
package com.ks.frame.base

abstract class ExceptionHandler(private var otherHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    abstract fun handleUnCaughtException(t: Thread, e: Throwable): Boolean

    override fun uncaughtException(t: Thread, e: Throwable) {

        if (!handleUnCaughtException(t, e)){
            otherHandler?.uncaughtException(t, e)
        }
    }


}
