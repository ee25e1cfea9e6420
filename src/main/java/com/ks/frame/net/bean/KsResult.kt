/*
 * Models a request outcome as either Success, which carries data, code and message, or Error,
 * which carries a code and an exception. isOk is true only for a Success whose code is 0.
 */
package com.ks.frame.net.bean

sealed class KsResult<out R> {

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }

    /**
     * 成功标识请求成功且数据正常
     * code 需要根据实际项目情况 灵活修改
     */
    fun isOk(): Boolean {
        return (this is Success<*>) && code == 0
    }

    /**
     * The property's getter would compile to the same JVM signature as the isOk() method, so it
     * gets a separate JVM name.
     */
    @get:JvmName("isOkValue")
    val isOk: Boolean
        get() = isOk()

    data class Success<out T>(val data: T? = null, val code: Int = 0, val message: String = "") : KsResult<T>()
    data class Error(val code: Int = -1, val exception: Exception) : KsResult<Nothing>()
}
