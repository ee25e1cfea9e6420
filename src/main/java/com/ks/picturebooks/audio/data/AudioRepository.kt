/*
 * Wraps a lazily created network service in suspending calls for audio play history, content
 * details, story lists, album favorites and word collection. Each public method builds its request
 * inside the private call helper, which runs it under safeApiCall and hands the response to
 * executeResponse from the base repository.
 */
package com.ks.picturebooks.audio.data

import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResponse
import com.ks.frame.net.bean.KsResult

class AudioRepository() : KsBaseRepository() {
    private val api by lazy { getService(Api::class.java) }

    /**
     * 上报播放进度
     */
    suspend fun uploadHistory(albumId: String, contentId: String, playTime: Int, contentDuration: Int) = call {
        val history = ParamsUploadHistory(
            albumId = albumId,
            contentId = contentId,
            playTime = playTime,
            contentDuration = contentDuration
        )
        // The upload endpoint takes a list, so the single history entry is sent as a one-item
        // list.
        api.uploadHistory(ParamsUploadHistoryList(arrayListOf(history)))
    }


    /**
     * 获取播放历史
     */
    suspend fun getHistory(albumId: String, contentId: String) =
        call {
            api.getHistory(
                albumId = albumId,
                contentId = if (contentId == "-1") "" else contentId
            )
        }

    /**
     * 获取音频内容详情
     */
    suspend fun getAudioDetail(audioId: String, albumId: String) =
        call {
            api.getAudioDetail(
                audioId = audioId,
                albumId = albumId
            )
        }


    suspend fun getStorylist(albumId: String) =
        call { api.getStoryList(albumId = albumId) }


    suspend fun likeAlbum(albumId: String, isLike: Boolean) =
        call {
            // isLike true sends favoriteStatus 1 and false sends 0, always with the album type
            // "audio".
            val album = ParamsFavoriteAlbum(albumId = albumId, albumType = "audio", favoriteStatus = if (isLike) 1 else 0)
            api.likeAlbum(album)
        }

    suspend fun favoriteStatus(albumId: String) =
        call { api.favoriteStatus(albumId, "audio") }

    suspend fun wordList(contentId: String) =
        call { api.wordList(contentId,"audio") }

    suspend fun collectWord(word: String, collectType: Int) =
        call { api.collectWord(ParamsCollectWord(word, collectType)) }

    suspend fun getWordEnergy() = call { api.getWordEnergy() }

    /**
     * Every public method goes through here, so they all share the same response handling.
     */
    private suspend fun <T> call(function: suspend () -> KsResponse<T>) = safeApiCall {
        val response = function()
        executeResponse(response)
    }

}
