/*
 * Logs each uncaught exception's message and stack trace with level 6 under the tag KsAppError. It
 * then returns false and leaves the outcome to the ExceptionHandler base.
 */
package com.ks.picturebooks.base.exception

import com.ks.frame.base.ExceptionHandler
import com.ks.frame.log.KsLog

/**
 * App自定义异常处理
 */

class AppExceptionHandler(otherHandler: Thread.UncaughtExceptionHandler?) :
    ExceptionHandler(otherHandler) {

    override fun handleUnCaughtException(t: Thread, e: Throwable): Boolean {
        KsLog.log(6, "KsAppError", "error is ${e.message}  -- stackTrace = ${e.stackTrace}")
        return false
    }
}
