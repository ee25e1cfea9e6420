/*
 * Loads picture-book details, intros, favorite state, word cards and word energy for the UI
 * through HomeRepository, and uploads listening history. Each public method starts a coroutine on
 * Dispatchers.IO, awaits one repository call, and then publishes the result to a LiveData on the
 * UI side. The private favoriteStatus field links the two favorite methods: queryFavoriteStatus
 * should run first so that changeFavoriteStatus toggles from the server's value and not from the
 * default 0.
 */
package com.ks.picturebooks.listui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.audio.data.WordCardListBean
import com.ks.picturebooks.bean.PictureBookIntro
import com.ks.picturebooks.bean.PictureBooksInfo
import com.ks.picturebooks.listui.repository.HomeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PictureBookViewModelImpl : PictureBookViewModel() {
    private val _pictureBookLiveData = MutableLiveData<PictureBookUIModel>()
    private val _contentLiveData = MutableLiveData<ContentUIModel>()

    val pictureBookLiveData: LiveData<PictureBookUIModel> get() = _pictureBookLiveData
    val contentLiveData: LiveData<ContentUIModel> get() = _contentLiveData
    val favoriteStatusLiveData: UnPeekLiveData<FavoriteStatusResult> = UnPeekLiveData()
    val favoriteChangeLiveData: UnPeekLiveData<FavoriteChangeResult> = UnPeekLiveData()
    val storyLetters = MutableLiveData<WordCardListBean>()
    val storyEnergy = MutableLiveData<Int>()

    /**
     * Holds the last known favorite state, 0 or 1. It is written only on the main thread, and a
     * null status from the server is stored as 0.
     */
    private var favoriteStatus = 0

    //绘本详情
    override fun getPictureBookList(pictureBookId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = HomeRepository.queryPictureBookInfo(pictureBookId)
            runOnUI {
                // A result that is not Success emits nothing, so observers keep their previous
                // value.
                if(result is KsResult.Success){
                    val data = result.data
                    // A Success with null data yields PictureBookUIModel(showEmptyPage = true).
                    // Non-null data yields a model whose showEmptyPage is null, not false.
                    if(data == null) _pictureBookLiveData.value = PictureBookUIModel(showEmptyPage = true)
                    data?.let {
                        _pictureBookLiveData.value = PictureBookUIModel(data = it)
                    }
                }
            }
        }
    }

    //绘本简介
    override fun getPictureBookIntro(pictureBookId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = HomeRepository.queryPictureBookIntro(pictureBookId)
            runOnUI {
                if(result is KsResult.Success){
                    val data = result.data
                    if(data == null) _contentLiveData.value = ContentUIModel(showEmptyPage = true)
                    data?.let {
                        _contentLiveData.value = ContentUIModel(data = it)
                    }
                }
            }
        }
    }

    fun queryFavoriteStatus(albumId: String?, albumType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The async block is awaited at once, so this runs in sequence just like a direct
            // call.
            val result = async {
                HomeRepository.queryFavoriteStatus(albumId, albumType)
            }.await()
            if (result is KsResult.Success) {
                withContext(Dispatchers.Main) {
                    val data = result.data
                    // The status published here may be null even though the cached field below
                    // falls back to 0.
                    favoriteStatusLiveData.value = FavoriteStatusResult(true, data?.status)
                    favoriteStatus = data?.status ?: 0
                }
            }
        }
    }

    fun changeFavoriteStatus(albumId: String?, albumType: String) {
        // The target state is computed on the caller's thread before launching. If favoriteStatus
        // is 1, the request sends 0. Two taps before the first reply arrives both send the same
        // value.
        val tempFavorite = if (favoriteStatus == 0) 1 else 0
        viewModelScope.launch(Dispatchers.IO) {
            val ksResult = async {
                HomeRepository.changeFavoriteStatus(albumId, albumType, tempFavorite)
            }.await()
            withContext(Dispatchers.Main) {
                if (ksResult.isOk()) {
                    favoriteChangeLiveData.value = FavoriteChangeResult(true, tempFavorite)
                    favoriteStatus = tempFavorite
                    // The status LiveData is updated as well, so observers of the query result
                    // also see the new state.
                    favoriteStatusLiveData.value = FavoriteStatusResult(true, favoriteStatus)
                } else {
                    // On failure favoriteStatus is left unchanged, so the next tap retries the
                    // same toggle.
                    favoriteChangeLiveData.value = FavoriteChangeResult(false, null)
                }
            }
        }
    }

    fun getWordCardList(contentId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = HomeRepository.wordList(contentId)
            runOnUI {
                if(result is KsResult.Success){
                    // postValue delivers asynchronously even though this code is already inside
                    // runOnUI.
                    storyLetters.postValue(result.data)
                }
            }
        }
    }

    fun collectWord(word: String, type: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = HomeRepository.collectWord(word, type)
            runOnUI {
                if(result is KsResult.Success){
                    // A word is collected only after a successful request, and then the energy
                    // total is refetched so storyEnergy reflects the change.
                    getWordEnergy()
                }
            }
        }
    }

    fun getWordEnergy() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = HomeRepository.getWordEnergy()
            runOnUI {
                if(result is KsResult.Success){
                    // If the data or its total is null, null is posted.
                    storyEnergy.postValue(result.data?.total)
                }
            }
        }
    }

    fun updateListenHistory(contentId: String, playTime: Int, contentDuration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // The upload result is ignored, so failures are silent.
            HomeRepository.uploadHistory(contentId, playTime, contentDuration)
        }
    }

    /**
     * Holds either data or showEmptyPage = true, depending on the branch taken in
     * getPictureBookList.
     */
    data class PictureBookUIModel(
        val data: PictureBooksInfo? = null,
        val showEmptyPage: Boolean? = null
    )

    data class ContentUIModel(
        val data: PictureBookIntro? = null,
        val showEmptyPage: Boolean? = null
    )

    data class FavoriteStatusResult(
        val success: Boolean = false,
        val favoriteStatus: Int? = null
    )

    data class FavoriteChangeResult(
        val success: Boolean = false,
        val favoriteStatus: Int? = null
    )

}
