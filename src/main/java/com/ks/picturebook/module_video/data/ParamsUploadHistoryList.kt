/*
 * Wraps a batch of play-progress records as one upload request body.
 */
package com.ks.picturebook.module_video.data

data class ParamsUploadHistoryList(
    val historyList:List<ParamsUploadHistory>
)
