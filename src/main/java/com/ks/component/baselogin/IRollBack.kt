/*
 * Callbacks around a loading phase, then third-party info with optional code and message.
 */
package com.ks.component.baselogin

import java.util.HashMap

interface IRollBack {

    fun onStartLoading()

    fun onEndLoading()

    /**
     * 返回thirdparty
     */
    fun onUseInfoResult(result : HashMap<String, String>,code:Int?,msg:String?)

}
