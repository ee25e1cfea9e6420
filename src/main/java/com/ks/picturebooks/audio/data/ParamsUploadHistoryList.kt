/*
 * Wraps a list of ParamsUploadHistory entries in a single object.
 */
package com.ks.picturebooks.audio.data

data class ParamsUploadHistoryList(
    val historyList: List<ParamsUploadHistory>
)
