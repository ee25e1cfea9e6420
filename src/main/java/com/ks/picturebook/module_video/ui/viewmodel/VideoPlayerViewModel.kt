/*
 * Backs a video player page for one album: it exposes LiveData the page observes and runs
 * repository calls on the IO dispatcher. The paged playlist is built once per instance and cached
 * in viewModelScope. play queues a video through mPendToPlayVideo, while getAuth and
 * getScreenCastAuth fetch the authorization that carries the resource URL. Their failures move to
 * the main thread: error code 6000 or a blank URL opens the membership dialog, and other errors
 * show a retry dialog. mFavoriteData is toggled by likeAlbum and refreshed by getFavoriteStatus,
 * and both act only for a logged-in user.
 */
package com.ks.picturebook.module_video.ui.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.ks.component.videoplayer.player.State
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.picturebook.module_video.data.VideoAuthorizationBean
import com.ks.picturebook.module_video.data.VideoHistoryBean
import com.ks.picturebook.module_video.data.VideoRepository
import com.ks.picturebook.module_video.model.VideoVo
import com.ks.picturebook.module_video.utils.RequestErrorDialog
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.provider.LoginResultCallBack
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.router.KsRouterHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class VideoPlayerViewModel constructor(private val mAlbumId: String) : BaseViewModel() {

    /**
     * Created on first use, so the repository is not built until a request needs it.
     */
    private val mRepository: VideoRepository by lazy {
        VideoRepository()
    }
    val mInScreenCast = MutableLiveData<Boolean>()
    val mPlayerState = MutableLiveData<State>()
    private val toastInfoData: MutableLiveData<String> = MutableLiveData()
    val mDataToggleScreenTimer = MutableLiveData<Int>()
    var mDataHistory: MutableLiveData<VideoHistoryBean?> = MutableLiveData()
    val mCurrSetPlayVideo = MutableLiveData<VideoVo?>()
    val mCurrToRequestNextPlayVideo = MutableLiveData<VideoVo?>()
    /**
     * Pairs the video with a start position; play always posts 0L.
     */
    val mPendToPlayVideo = MutableLiveData<Pair<VideoVo, Long?>>()

    /**
     * Holds the playlist LiveData after the first call to mPagingDataLiveData.
     */
    private var pagingData: LiveData<PagingData<VideoVo>>? = null

    @OptIn(ExperimentalPagingApi::class)
    fun mPagingDataLiveData(
        historyId: String
    ): LiveData<PagingData<VideoVo>> {
        // The first call builds the Pager and later calls return the same LiveData, so the
        // playlist survives re-observation. The first load asks for one item, then pages hold four
        // and the next load starts one item from the edge. The initial key is PlayListParams for
        // this album and no remote mediator is set.
        return pagingData ?: Pager(PagingConfig(pageSize = 4, prefetchDistance = 1, initialLoadSize = 1),
                    VideoRepository.PlayListParams(
                        mAlbumId
                    ), null
                ) { mRepository.getPlayListDataSource() }.liveData.cachedIn(viewModelScope)
            .also { pagingData = it }
    }

    fun updateListenHistory(contentId: String, playTime: Int, contentDuration: Int) {
        // Runs off the main thread and posts nothing back.
        viewModelScope.launch(Dispatchers.IO) {
                mRepository.uploadHistory(mAlbumId, contentId, playTime, contentDuration)
        }
    }

    fun getHistory(contentId: String){
        viewModelScope.launch(Dispatchers.IO) {
            // A content id of "-1" is sent as an empty string.
            val result = mRepository.historyById(mAlbumId, if (contentId == "-1") "" else contentId)
            if (result is KsResult.Success){
                // postValue is used because this runs on an IO thread.
                mDataHistory.postValue(result.data)
            }else if (result is KsResult.Error){
                // The dialog must be shown on the main thread; its retry calls getHistory again
                // with the same id, starting a fresh request.
                viewModelScope.launch(Dispatchers.Main) {
                    RequestErrorDialog.showWarnDialogAndRetry(result){
                        getHistory(contentId)
                    }
                }
            }
        }
    }

    val mFavoriteData = MutableLiveData<Boolean>()
    fun likeAlbum(activity: Activity){
         KsRouterHelper.loginProvider()?.run {
             if (isLogined()){
                 viewModelScope.launch(Dispatchers.IO) {
                     // The new state is the opposite of the current one: a null or false value
                     // sends a like (true), and true sends an unlike.
                     val isLike = mFavoriteData.value != true
                     val result = mRepository.likeAlbum(mAlbumId, isLike)
                     if (result is KsResult.Success){
                         viewModelScope.launch(Dispatchers.Main) {
                             activity.showToast(if (isLike) "收藏成功" else "取消收藏")
                         }
                         // Re-reads the status from the server rather than flipping the local
                         // value. An Error also triggers a refresh, so the UI matches the server.
                         getFavoriteStatus()
                     }else if (result is KsResult.Error){
                         getFavoriteStatus()
                     }
                 }
             }else{
                 viewModelScope.launch(Dispatchers.Main) {
                     // After login only the status is refreshed; the like itself is not sent.
                     KsRouterHelper.login().login(loginResultCallBack = object : LoginResultCallBack(){
                         override fun loginSuccess() {
                             getFavoriteStatus()
                         }
                     })
                 }
             }
         }
    }

    fun getFavoriteStatus(){
        KsRouterHelper.loginProvider()?.run{
            if (isLogined()) {
                viewModelScope.launch(Dispatchers.IO) {
                    val result = mRepository.favoriteStatus(mAlbumId)
                    if (result is KsResult.Success) {
                        // Status 1 means favorited; null data posts false.
                        mFavoriteData.postValue(result.data?.status == 1)
                    }
                }
            }
        }
    }

    fun play(currVideo: VideoVo) {
        mPendToPlayVideo.postValue(Pair(currVideo, 0L))
    }

    suspend fun getAuth(currVideo: VideoVo): VideoAuthorizationBean?{
        val videoInfoBean = currVideo.videoInfoBean ?: return null
        // Missing album or content ids are sent as "-1".
        val albumId = videoInfoBean.albumVo?.id ?:"-1"
        val contentId = videoInfoBean.contentVo?.id ?:"-1"
        val result = mRepository.videoAuthorization(albumId, contentId, false)
        // A request cancelled because another video was chosen shows nothing.
        currentCoroutineContext().ensureActive()
        if (result is KsResult.Success){
            // A success with a blank URL still returns its data but also opens the membership
            // dialog.
            if (result.data?.resourceUrl.isNullOrBlank()){
                viewModelScope.launch(Dispatchers.Main) { KsRouterHelper.mineProvider()?.showOpenMemberDialog(OPEN_MEMBER_TYPE.VIDEO_PLAY_PAGE.type) }
            }
            return result.data
        }else if (result is KsResult.Error){
            viewModelScope.launch(Dispatchers.Main) {
                // Error code 6000 opens the membership dialog and offers no retry.
                if (result.code == 6000){
                    KsRouterHelper.mineProvider()?.showOpenMemberDialog(OPEN_MEMBER_TYPE.VIDEO_PLAY_PAGE.type)
                }else{
                    // Retry queues the video again, so the page's data provider asks for its
                    // authorization and plays it.
                    RequestErrorDialog.showWarnDialogAndRetry(result){
                        play(currVideo)
                    }
                    // The error text goes to the private toastInfoData.
                    toastInfoData.postValue(result.exception.message)
                }
            }
        }
        // Reached after any non-success result.
        return null
    }

    /**
     * Same flow as getAuth but requests casting authorization (true flag) and has no cancellation
     * check after the request.
     */
    suspend fun getScreenCastAuth(currVideo: VideoVo): VideoAuthorizationBean?{
        val videoInfoBean = currVideo.videoInfoBean ?: return null
        val albumId = videoInfoBean.albumVo?.id ?:"-1"
        val contentId = videoInfoBean.contentVo?.id ?:"-1"
        val result = mRepository.videoAuthorization(albumId, contentId, true)
        if (result is KsResult.Success){
            if (result.data?.resourceUrl.isNullOrBlank()){
                viewModelScope.launch(Dispatchers.Main) { KsRouterHelper.mineProvider()?.showOpenMemberDialog(OPEN_MEMBER_TYPE.VIDEO_PLAY_PAGE.type) }
            }
            return result.data
        }else if (result is KsResult.Error){
            viewModelScope.launch(Dispatchers.Main) {
                if (result.code == 6000){
                    KsRouterHelper.mineProvider()?.showOpenMemberDialog(OPEN_MEMBER_TYPE.VIDEO_PLAY_PAGE.type)
                }else{
                    RequestErrorDialog.showWarnDialogAndRetry(result){
                        // Retry runs the request again on the IO dispatcher; if it fails again,
                        // the same dialogs appear.
                        viewModelScope.launch (Dispatchers.IO){
                            getScreenCastAuth(currVideo)
                        }
                    }
                    toastInfoData.postValue(result.exception.message)
                }
            }
        }
        return null
    }

}
