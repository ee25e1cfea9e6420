/*
 * Keeps an album's favorite state for the story player and toggles it through AudioRepository.
 * likeAlbum throttles taps, requires login, and sends the like or unlike request on the IO
 * dispatcher. Whatever the result, it then calls getFavoriteStatus, which re-reads the status,
 * posts it to mFavoriteData and clears the in-flight flag. mAlbumId must be assigned before either
 * call, because both requests use it.
 */
package com.ks.picturebooks.audio.ui.viemodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.audio.data.AudioRepository
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.provider.LoginResultCallBack
import com.ks.picturebooks.router.KsRouterHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoryPlayViewModel : ViewModel() {
    private val loginProvider = KsRouterHelper.loginProvider()
    /**
     * Album id used by both likeAlbum and getFavoriteStatus; it is only read here, so the owner
     * must set it first.
     */
    var mAlbumId = ""
    private val mRepository = AudioRepository()
    val mFavoriteData = MutableLiveData<Boolean>()
    val storyInfo = MutableLiveData<Any>()
    val storyInteractIP = MutableLiveData<Any>()
    val interaction = MutableLiveData<Any>()
    val gift = MutableLiveData<Any>()
    val hasMember = MutableLiveData<Boolean>()

    //防止短时间内重复点击收藏
    private var lastLikeClickTime = 0L

    //是否正在点赞
    private var isClickLike = false

    fun likeAlbum(like: Boolean, activity: Activity) {
        // Any tap within 500 ms of the previous one is dropped. The timestamp is stored before the
        // login check, so login prompts are throttled too.
        if ((System.currentTimeMillis() - lastLikeClickTime) < 500) {
            return
        }
        lastLikeClickTime = System.currentTimeMillis()
        loginProvider?.let {
            if (it.isLogined()) {
                // Blocks a second request while one is in flight; only the coroutine in
                // getFavoriteStatus sets the flag back to false.
                if (isClickLike) {
                    return
                }
                isClickLike = true
                viewModelScope.launch(Dispatchers.IO) {
                    val result = mRepository.likeAlbum(mAlbumId, like)
                    // Both success and error end in a status refresh, so the UI shows the server's
                    // value and isClickLike is cleared.
                    if (result is KsResult.Success) {
                        //请求成功
                        viewModelScope.launch(Dispatchers.Main) {
                            activity.showToast(if (like) "收藏成功" else "取消收藏")
                        }
                        //刷新收藏状态
                        getFavoriteStatus()
                    } else if (result is KsResult.Error) {
                        //刷新收藏状态
                        getFavoriteStatus()
                    }
                }
            } else {
                // When logged out, the tap opens login instead; after a successful login only the
                // status is refreshed, and the requested like is not sent.
                KsRouterHelper.login().login(loginResultCallBack = object : LoginResultCallBack() {
                    override fun loginSuccess() {
                        //刷新收藏状态
                        getFavoriteStatus()
                    }
                })
            }
        }
    }

    /**
     * Does nothing unless logged in. On a failed request mFavoriteData keeps its old value, but
     * isClickLike is still cleared.
     */
    fun getFavoriteStatus() {
        val loginProvider = KsRouterHelper.loginProvider()
        if (loginProvider?.isLogined() == true) {
            viewModelScope.launch(Dispatchers.IO) {
                val result = mRepository.favoriteStatus(mAlbumId)
                if (result is KsResult.Success) {
                    // postValue is used because this runs off the main thread; only a status field
                    // equal to 1 maps to true.
                    mFavoriteData.postValue(result.data?.status == 1)
                }
                isClickLike = false
            }
        }
    }
}
