/*
 * Wraps the video module's network endpoints as suspend functions that each return a KsResult, and
 * builds a paging source for an album's play list. Every request except the paging load goes
 * through the private call helper, which passes the request to safeApiCall and executeResponse
 * from the base repository. All methods share the api service, which is created on first use. The
 * paging source calls the service directly, checks the response with handleCode, and maps each
 * returned entry into a VideoVo that also carries the album's info.
 */
package com.ks.picturebook.module_video.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResponse
import com.ks.frame.net.bean.KsResult
import com.ks.picturebook.module_video.model.VideoVo

class VideoRepository : KsBaseRepository() {
    /**
     * Built lazily on first access and then reused by every method and by the paging source.
     */
    private val api by lazy { getService(Api::class.java) }

    suspend fun uploadHistory(
        albumId: String,
        contentId: String,
        playTime: Int,
        contentDuration: Int
    )
            : KsResult<Any?> {
        // The single history entry is wrapped in a one-element list before upload, so each call
        // sends exactly one play record.
        return call {
            val params = ParamsUploadHistory(albumId, contentId, playTime, contentDuration)
            val listParams = ParamsUploadHistoryList(arrayListOf(params))
            api.uploadHistory(listParams)
        }
    }

    /**
     * Paging key that carries only the album id, so any key built from the same album holds the
     * same content.
     */
    class PlayListParams(val albumId: String)

    suspend fun historyById(albumId: String, contentId: String): KsResult<VideoHistoryBean?> {
        return call { api.getHistory(albumId, contentId) }
    }


    suspend fun videoAuthorization(
        albumId: String,
        videoId: String,
        isScreenCast: Boolean
    ): KsResult<VideoAuthorizationBean> {
        // Both branches send the same ParamsAuth with the "video" type, and isScreenCast only
        // chooses which endpoint receives it.
        return call {
            if (isScreenCast) {
                api.videoScreenCastAuthorization(
                    ParamsAuth(
                        videoId,
                        albumId,
                        "video"
                    )
                )
            } else {
                api.videoAuthorization(
                    ParamsAuth(
                        videoId,
                        albumId,
                        "video"
                    )
                )
            }
        }
    }

    suspend fun videoDetail(albumId: String, videoId: String): KsResult<VideoInfoBean> {
        return call { api.getVideoInfo(albumId, videoId) }
    }

    suspend fun albumBasic(albumId: String): KsResult<AlbumBasicBean> {
        return call { api.albumBasic(albumId) }
    }

    suspend fun albumIntro(albumId: String): KsResult<AlbumIntroBean> {
        return call { api.albumIntro(albumId) }
    }

    suspend fun likeAlbum(albumId: String, isLike: Boolean): KsResult<Any?> {
        return call {
            // isLike becomes the flag 1 for like and 0 for unlike, and both use the same endpoint
            // and "video" type.
            when (isLike) {
                true -> api.likeAlbum(ParamsFavoriteAlbum(albumId, "video", 1))
                false -> api.likeAlbum(ParamsFavoriteAlbum(albumId, "video", 0))
            }
        }
    }

    suspend fun favoriteStatus(albumId: String): KsResult<FavoriteBean> {
        return call { api.favoriteStatus(albumId, "video") }
    }

    fun getPlayListDataSource(): PagingSource<PlayListParams, VideoVo> {
        return object : PagingSource<PlayListParams, VideoVo>() {
            /**
             * Returning null means a refresh starts again from the key given to the pager, not
             * from the current scroll position.
             */
            override fun getRefreshKey(state: PagingState<PlayListParams, VideoVo>): PlayListParams? = null

            override suspend fun load(params: LoadParams<PlayListParams>): LoadResult<PlayListParams, VideoVo> {
                try {
                    // With no key, the load ends at once with an empty page, no neighbouring keys,
                    // and zero items before and after, so nothing further is requested.
                    val key = params.key ?: return LoadResult.Page(
                        emptyList(),
                        null,
                        null,
                        0,
                        0
                    )
                    val response = api.videoList(key.albumId)
                    val codeResult = handleCode(response)
                    // When handleCode yields an Exception, the load fails with it and the data is
                    // not mapped.
                    if (codeResult is Exception) {
                        return LoadResult.Error(codeResult)
                    } else {
                        // Album info is read once from the response and copied into every item, so
                        // each VideoVo gets its own AlbumVo. If albumVo is null, all of that
                        // AlbumVo's fields are null.
                        val albumVo = response.data?.albumVo

                        // If the response has no data or no pageList, the page holds an empty
                        // list.
                        val datas = response.data?.pageList?.map { bean ->
                            VideoVo().apply {
                                // A null entry still yields a VideoVo, but its videoInfoBean is
                                // left unset.
                                if (bean != null) {
                                    videoInfoBean = VideoInfoBean().apply {
                                        contentVo =
                                            VideoInfoBean.ContentVo(
                                                bean.id,
                                                bean.aliasId,
                                                bean.contentDuration,
                                                bean.contentName,
                                                bean.coverUrl,
                                                bean.desc,
                                                bean.isAudit,
                                                bean.isFree
                                            )
                                        this.albumVo =
                                            VideoInfoBean.AlbumVo(
                                                albumVo?.id,
                                                albumVo?.albumName,
                                                albumVo?.albumType,
                                                albumVo?.aliasId,
                                                albumVo?.auditCount,
                                                albumVo?.contentCount,
                                                albumVo?.coverUrl,
                                                albumVo?.albumDesc,
                                                albumVo?.isFree
                                            )
                                    }
                                }
                            }
                        } ?: arrayListOf()

                        // Both neighbouring keys reuse the current album id, so only the hasPrev
                        // and hasNext flags decide whether paging goes on in each direction.
                        val prevKey =
                            if (response.data?.hasPrev == true) PlayListParams(key.albumId) else null
                        val nextKey =
                            if (response.data?.hasNext == true) PlayListParams(key.albumId) else null
                        return LoadResult.Page(
                            datas,
                            prevKey,
                            nextKey
                        )
                    }
                } catch (e: Exception) {
                    // An exception thrown by the request or the mapping is returned as
                    // LoadResult.Error and does not reach the pager.
                    return LoadResult.Error(e)
                }
            }
        }
    }

    /**
     * Runs the request safely and converts its response into a [KsResult].
     */
    private suspend fun <T> call(api: suspend () -> KsResponse<T>): KsResult<T> {
        // The request is made inside the lambda passed to safeApiCall, so it starts only when that
        // lambda runs, and executeResponse then receives its KsResponse.
        return safeApiCall({ executeResponse(api()) })
    }
}
