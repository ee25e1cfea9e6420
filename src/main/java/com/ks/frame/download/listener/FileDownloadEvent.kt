/*
 * Sealed download events: progress percentage, saved file path, or failure text. A when over them
 * can be exhaustive.
 */
package com.ks.frame.download.listener

sealed class FileDownloadEvent {
    data class Progress(
        val percentage: Int
    ) : FileDownloadEvent()

    data class Success(
        val downloadedFilePath: String
    ) : FileDownloadEvent()

    data class Failure(
        val failure: String
    ) : FileDownloadEvent()
}
