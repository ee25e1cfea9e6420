/*
 * An exception whose message, retry flag and code default to empty, false and 0.
 */
package com.ks.frame.net.exception

open class BaseException(override val message: String = "", val isNeedRetry: Boolean = false, open val code: Int = 0) : Exception(message)
