/*
 * Listener for task events, each tagged with the task's id, plus a final onFinish.
 */
package com.ks.frame.zip

interface ZipCallBack {
    fun onStart(id:String?)

    fun onProgress(id:String?,pb:Int)

    fun onSucces(id:String?)

    fun onError(id:String?,msg:String?)

    fun onFinish(id:String?)
}
