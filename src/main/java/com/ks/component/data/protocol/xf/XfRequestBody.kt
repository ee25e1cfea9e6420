/*
 * Request body: base and vc start null, while codec starts as a default AudioCodec.
 */
package com.ks.component.data.protocol.xf

class XfRequestBody {
    var base: Base? = null
    var last: Boolean = false
    var vc: VCParam? = null
    var accesstoken: String? = ""
    var codec: AudioCodec? = AudioCodec()
}
