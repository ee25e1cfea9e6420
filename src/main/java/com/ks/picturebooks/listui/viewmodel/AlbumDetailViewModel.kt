/*
 * Loads album detail, album intro and favorite status from HomeRepository on the IO dispatcher,
 * and toggles the favorite status there too. Each method awaits the repository call, then switches
 * to Main to set an UnPeekLiveData value. The private favoriteStatus field is shared:
 * queryFavoriteStatus writes it and changeFavoriteStatus reads it to pick the new value, so query
 * the status before toggling. Failed detail and toggle requests post a failed result, while failed
 * intro and status requests post nothing.
 */
package com.ks.picturebooks.listui.viewmodel

import androidx.lifecycle.viewModelScope
import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.bean.AlbumDetailBean
import com.ks.picturebooks.bean.AlbumIntroBean
import com.ks.picturebooks.bean.FavoriteStatusBean
import com.ks.picturebooks.listui.repository.HomeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumDetailViewModel : BaseViewModel() {
    data class AlbumDetailResult(val success: Boolean = false, val dataInfo: AlbumDetailBean? = null)

    val albumDetailLiveData = UnPeekLiveData<AlbumDetailResult>()

    /**
     * 请求专辑详情
     */
    fun queryAlbumDetail(albumId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = async {
                HomeRepository.queryAlbumDetail(albumId)
            }.await()
            // LiveData's value setter must run on the main thread, which is why the result is set
            // after switching from IO.
            withContext(Dispatchers.Main) {
                if (result is KsResult.Success) {
                    albumDetailLiveData.value =
                        AlbumDetailResult(true, result.data as AlbumDetailBean?)
                } else {
                    albumDetailLiveData.value = AlbumDetailResult(false, null)
                }
            }
        }
    }

    data class AlbumIntroResult(val success: Boolean = false, val dataInfo: AlbumIntroBean? = null)

    val albumIntroLiveData = UnPeekLiveData<AlbumIntroResult>()

    /**
     * 请求专辑介绍
     */
    fun queryAlbumIntro(albumId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = async {
                HomeRepository.queryAlbumIntro(albumId)
            }.await()
            // A failed request posts nothing, so observers keep whatever value they last saw.
            if (result is KsResult.Success) {
                withContext(Dispatchers.Main) {
                    albumIntroLiveData.value =
                        AlbumIntroResult(true, result.data as AlbumIntroBean?)
                }
            }
        }
    }

    data class FavoriteStatusResult(
        val success: Boolean = false,
        val favoriteStatus: Int? = null
    )

    val favoriteStatusLiveData = UnPeekLiveData<FavoriteStatusResult>()
    /**
     * Starts at 0, so a toggle before any successful status query sends 1.
     */
    private var favoriteStatus = 0

    /**
     * 请求收藏状态
     */
    fun queryFavoriteStatus(albumId: String, albumType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = async {
                HomeRepository.queryFavoriteStatus(albumId, albumType)
            }.await()
            if (result is KsResult.Success) {
                withContext(Dispatchers.Main) {
                    favoriteStatusLiveData.value =
                        FavoriteStatusResult(
                            true,
                            (result.data as FavoriteStatusBean?)?.status
                        )
                    // A null bean or status is stored as 0 here, even though the posted result
                    // carries null.
                    favoriteStatus = (result.data as FavoriteStatusBean?)?.status ?: 0
                }
            }
        }
    }

    data class FavoriteChangeResult(
        val success: Boolean = false,
        val favoriteStatus: Int? = null
    )

    val favoriteChangeLiveData = UnPeekLiveData<FavoriteChangeResult>()


    /**
     * 收藏/取消收藏
     */
    fun changeFavoriteStatus(albumId: String, albumType: String) {
        /**
         * Chosen before the coroutine starts. Example: status 0 sends 1, and status 1 or any other
         * value sends 0.
         */
        val tempFavorite = if (favoriteStatus == 0) 1 else 0
        viewModelScope.launch(Dispatchers.IO) {
            val result = async {
                HomeRepository.changeFavoriteStatus(albumId, albumType, tempFavorite)
            }.await()
            withContext(Dispatchers.Main) {
                // Checks isOk, while the query methods test for KsResult.Success.
                if (result.isOk) {
                    favoriteChangeLiveData.value = FavoriteChangeResult(true, tempFavorite)
                    favoriteStatus = tempFavorite
                    // Also updates the status LiveData, so status observers see the new value
                    // without another query.
                    favoriteStatusLiveData.value = FavoriteStatusResult(true, tempFavorite)
                } else {
                    // favoriteStatus is left unchanged, so the next toggle sends the same value
                    // again.
                    favoriteChangeLiveData.value = FavoriteChangeResult(false, null)
                }
            }
        }
    }
}
