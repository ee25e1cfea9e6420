/*
 * Wraps the HomeService Retrofit endpoints for picture books, albums, favorites, word cards, word
 * energy and play history as suspend functions. Each method gets the service through the `service`
 * getter, calls its endpoint, converts the response with executeResponse, and returns the KsResult
 * that safeApiCall builds around that block. Request bodies for favorites, word collection and
 * history are built inside the same block. The repository holds no state between calls.
 */
package com.ks.picturebooks.listui.repository

import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.picturebook.module_video.data.ParamsFavoriteAlbum
import com.ks.picturebooks.audio.data.ParamsCollectWord
import com.ks.picturebooks.audio.data.WordCardListBean
import com.ks.picturebooks.audio.data.WordEnergyTotal
import com.ks.picturebooks.bean.AlbumDetailBean
import com.ks.picturebooks.bean.AlbumIntroBean
import com.ks.picturebooks.bean.FavoriteStatusBean
import com.ks.picturebooks.bean.PBHistoryBean
import com.ks.picturebooks.bean.PBHistoryBeanList
import com.ks.picturebooks.bean.PictureBookIntro
import com.ks.picturebooks.bean.PictureBooksInfo

/**
 * As a Kotlin object there is one shared instance, so callers use HomeRepository directly without
 * constructing it.
 */
object HomeRepository : KsBaseRepository() {

    /**
     * The getter has no backing field, so every access asks KsRetrofitClient for the service again
     * instead of reusing a stored reference.
     */
    private val service: HomeService
        get() = KsRetrofitClient.getService(HomeService::class.java)

    /**
     * 获取绘本详情信息
     */
    suspend fun queryPictureBookInfo(
        pictureBookId: String?
    ): KsResult<PictureBooksInfo> {
        return safeApiCall {
            service.queryPictureBookInfo(pictureBookId).executeResponse()
        }
    }

    /**
     * 绘本介绍
     */
    suspend fun queryPictureBookIntro(
        pictureBookId: String?
    ): KsResult<PictureBookIntro> {
        return safeApiCall {
            service.queryPictureBookIntro(pictureBookId).executeResponse()
        }
    }

    /**
     * 读物详情
     */
    suspend fun queryAlbumDetail(
        albumId: String,
    ): KsResult<AlbumDetailBean> {
        return safeApiCall {
            service.queryAlbumDetail(albumId).executeResponse()
        }
    }

    /**
     * 读物介绍
     */
    suspend fun queryAlbumIntro(
        albumId: String,
    ): KsResult<AlbumIntroBean> {
        return safeApiCall {
            service.queryAlbumIntro(albumId).executeResponse()
        }
    }

    /**
     * 收藏状态查询
     */
    suspend fun queryFavoriteStatus(
        albumId: String?,
        albumType: String,
    ): KsResult<FavoriteStatusBean> {
        return safeApiCall {
            // A null albumId is not checked here; it is handed straight to the endpoint.
            service.queryFavoriteStatus(albumId,albumType).executeResponse()
        }
    }

    /**
     * 修改收藏状态
     */
    suspend fun changeFavoriteStatus(
        albumId: String?,
        albumType: String,
        favoriteStatus: Int,
    ): KsResult<Any?> {
        return safeApiCall {
            // The body is built inside safeApiCall, so building it runs in the same wrapped block
            // as the network call.
            val params = ParamsFavoriteAlbum(albumId,albumType, favoriteStatus)
            service.changeFavoriteStatus(params).executeResponse()
        }
    }

    /**
     * query word list
     * */
    suspend fun wordList(contentId: String): KsResult<WordCardListBean?> {
        return safeApiCall {
            // contentType is fixed to "picture", so callers can only choose contentId.
            service.wordList(contentId = contentId, contentType = "picture").executeResponse()
        }
    }

    /**
     * collect or cancel collect word
     * @param word 单词
     * @param collectType 收藏或取消收藏
     * */
    suspend fun collectWord(word: String, collectType: Int): KsResult<WordCardListBean?> {
        return safeApiCall {
            val params = ParamsCollectWord(word, collectType)
            service.collectWord(params).executeResponse()
        }
    }


    /**
     * Query word total energy
     * */
    suspend fun getWordEnergy(): KsResult<WordEnergyTotal?> {
        return safeApiCall {
            service.getWordEnergy().executeResponse()
        }
    }


    /**
     * 上传历史记录
     * @param contentId 绘本ID
     * @param playTime 当前播放进度
     * @param contentDuration 绘本总进度
     * */
    suspend fun uploadHistory(
        contentId: String,
        playTime: Int,
        contentDuration: Int
    ): KsResult<Any?> {
        return safeApiCall {
            val bean = PBHistoryBean(
                contentId,
                playTime,
                contentDuration
            )
            // The endpoint takes a list, so the single record is wrapped in a one-element list;
            // contentId "b1", playTime 30, contentDuration 120 becomes a PBHistoryBeanList holding
            // one PBHistoryBean.
            val list = PBHistoryBeanList(arrayListOf(bean))
            service.uploadHistory(list).executeResponse()
        }
    }
}
