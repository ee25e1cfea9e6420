/*
 * Value holder for an optional number, MediaData list and message, all nullable.
 */
package com.ks.media.code

import com.ks.media.bean.MediaData

data class CodeData(val num: Int?, val datas: List<MediaData>?, val msg: String?)
