/*
 * Process-wide flags and counters that JGVerification uses to block overlapping init and pre-login
 * calls and to cap retries.
 */
package com.ks.frame.jverify

//登录
object JGValue {


    //初始化进行中
    @Volatile
    var initIng = false

    //登录重复次数
    const val RELOGIN_COUNT = 2

    //登录重复次数
    var loginCount = 0

    //预登录进行中
    @Volatile
    var preloginIng = false

    //初始化次数
    var initCount = 0

    //ms单位
    var time = 2000L
    /**
     * Counts every call and never resets, so only the first two calls return true.
     */
    fun canTemptLogin(): Boolean {
        loginCount++
        return loginCount <= RELOGIN_COUNT
    }

    fun canTemptInit(): Boolean {
        initCount++
        return initCount <= RELOGIN_COUNT
    }

}
