/*
 * Reports whether a load through IPicLoader succeeded or failed.
 */
package com.ks.media.load

interface PicLoadListener {
    fun onSuccess()
    fun onFail()
}
