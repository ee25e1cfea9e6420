/*
 * Listener for start, progress, success and error events that carry no task id.
 */
package com.ks.frame.zip

interface InnerZipCallback {

    fun onProgress(pb:Int)

    fun onStart()

    fun onSuccess()

    fun onError(msg:String?)
}
