/*
 * Receives a nullable list of MediaData as a result, or a failure.
 */
package com.ks.media

import com.ks.media.bean.MediaData

interface MediaCallback {
    fun onResult(datas: List<MediaData>?)
    fun onFail()
}
