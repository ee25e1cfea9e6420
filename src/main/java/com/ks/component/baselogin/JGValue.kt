/*
 * Process-wide flags and counters limiting login and init attempts.
 */
package com.ks.component.baselogin

object JGValue {

    const val RELOGIN_COUNT = 2

    @Volatile
    var preloginIng :Boolean = false
    @Volatile
    var initIng :Boolean = false

    var loginCount = 0

    fun canTemptLogin() : Boolean{
        // Increments even when refused: with RELOGIN_COUNT 2, calls one and two return true, the
        // third false.
        loginCount ++
        return loginCount <= RELOGIN_COUNT
    }

    var initCount = 0
    fun canTemptInit() : Boolean{
        initCount ++
        return initCount <= RELOGIN_COUNT
    }

    var Time :Long = 2000
}
