/*
 * Receives the progress of one share: callShare sends onStart, and KsShare itself also sends
 * onfail and onNotSupport.
 */
package com.ks.frame.share

interface ShareCallback {

    fun onStart(@SharePlatType platform: Int)

    fun onShareSuccess(@SharePlatType platform: Int, info: String?)

    fun onCancel(info: String?)

    fun onfail(@SharePlatType platform: Int, errorMsg: String)

    fun onNotSupport(share: IShare?, shareParam: ShareParam?)


}
