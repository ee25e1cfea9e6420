/*
 * Loads search navigation and the default, hot and recommended keywords through the repository on
 * an IO coroutine. Each result goes to its own UnPeekLiveData as a BaseUiModel holding either
 * showSuccess or showError. Search history lives in KsStorage under the single key
 * "search_history_key" and is read and written on KsExecutor, then posted to searchHistoryInfo.
 * removeHistoryData edits the history already held in searchHistoryInfo, so it does nothing until
 * getSearchHistoryInfo_2 or saveSearchHistoryInfo has posted a value.
 */
package com.ks.picturebooks.search.viewmodel

import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.log.KsLog
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.frame.utils.thread.KsExecutor
import com.ks.kvmiddle.KsStorage
import com.ks.picturebooks.search.bean.NavigationVo
import com.ks.picturebooks.search.bean.SearchDefaultKeyWordInfo
import com.ks.picturebooks.search.bean.SearchHistoryInfo
import com.ks.picturebooks.search.bean.SearchHotKeyWordInfo
import com.ks.picturebooks.search.bean.SearchRecommendKeyWordInfo
import com.ks.picturebooks.search.repository.SearchRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLEncoder
import java.util.ArrayList
import javax.inject.Inject

@HiltViewModel
class SearchViewModel @Inject constructor(private var repository: SearchRepository) : BaseViewModel() {

    /**
     * One LiveData per search screen section; each posted BaseUiModel sets either showSuccess or
     * showError, never both.
     */
    val searchNavigationInfo = UnPeekLiveData<BaseUiModel<NavigationVo>>()
    val searchHistoryInfo = UnPeekLiveData<BaseUiModel<SearchHistoryInfo>>()
    val searchDefaultKeyWordInfo = UnPeekLiveData<BaseUiModel<SearchDefaultKeyWordInfo>>()
    val searchHotKeyWordInfo = UnPeekLiveData<BaseUiModel<SearchHotKeyWordInfo>>()
    val searchRecommendKeyWordInfo = UnPeekLiveData<BaseUiModel<SearchRecommendKeyWordInfo>>()

    fun getSearchNavigationInfo(groupId: String) {
        KsLog.i("getSearchNavigationInfo groupId={$groupId}")

       // The try turns any exception from the repository call into KsResult.Error with code 1 and
       // a fixed message, so the branches below only have to handle result types.
       launchOnIO {
           var result = try {
             repository.getSearchNavigationInfo(groupId, "")
           } catch (e: Exception) {
               KsResult.Error(1, RuntimeException("异常"))
           }

            if (result is KsResult.Success) {
                KsLog.d("getSearchNavigationInfo >>>>> success isOk=${result.isOk}")
                if (result.isOk) {
                    // only the first navigation entry of the group is shown
                    result.data?.group?.navigationList?.let {
                        // If group or navigationList is null, or the list is empty, nothing is
                        // posted at all, so observers get neither a success nor an error for this
                        // call.
                        if (it.isNotEmpty()) {
                            searchNavigationInfo.postValue(
                                BaseUiModel(
                                    showSuccess = it[0]
                                )
                            )
                        }
                    }
                } else {
                    // A Success whose isOk is false is reported as an error carrying the server's
                    // message.
                    searchNavigationInfo.postValue(BaseUiModel(showError = result.message))
                }
            } else if (result is KsResult.Error) {
                KsLog.d("getSearchNavigationInfo >>>>> error ${result.exception.message}")
                searchNavigationInfo.postValue(BaseUiModel(showError = result.exception.message))
            }else{
                KsLog.d("getSearchNavigationInfo error")
                searchNavigationInfo.postValue(BaseUiModel(showError = ""))
            }
        }

    }

    /**
     * Same flow as the navigation load, but the whole data object is posted. There is no fallback
     * branch here, so a result of any other type posts nothing.
     */
    fun getSearchDefaultKeyWordInfo_2() {
        KsLog.i("getSearchDefaultKeyWordInfo")
        launchOnIO {
            val result = try {
                repository.getSearchDefaultKeyWordInfo()
            } catch (e: Exception) {
                KsResult.Error(1, RuntimeException("异常"))
            }

            if (result is KsResult.Success) {
                KsLog.d("searchDefaultKeyWordInfo >>>>> success isOk=${result.isOk}")
                if (result.isOk) {
                    searchDefaultKeyWordInfo.postValue(
                        BaseUiModel(
                            showSuccess = result.data
                        )
                    )
                } else {
                    searchDefaultKeyWordInfo.postValue(BaseUiModel(showError = result.message))
                }
            } else if (result is KsResult.Error) {
                KsLog.d("searchDefaultKeyWordInfo >>>>> error ${result.exception.message}")
                searchDefaultKeyWordInfo.postValue(BaseUiModel(showError = result.exception.message))
            }
        }
    }

    fun getSearchHotKeyWordInfo_2() {
        KsLog.i("getSearchHotKeyWordInfo")
        launchOnIO {
             val result = try {
                 repository.getSearchHotKeyWordInfo()
             } catch (e: Exception) {
                 KsResult.Error(1, RuntimeException("异常"))
             }

            if (result is KsResult.Success) {
                KsLog.d("getSearchHotKeyWordInfo >>>>> success isOk=${result.isOk}")
                if (result.isOk) {
                    searchHotKeyWordInfo.postValue(
                        BaseUiModel(
                            showSuccess = result.data
                        )
                    )
                } else {
                    searchHotKeyWordInfo.postValue(BaseUiModel(showError = result.message))
                }
            } else if (result is KsResult.Error) {
                KsLog.d("getSearchHotKeyWordInfo >>>>> error ${result.exception.message}")
                searchHotKeyWordInfo.postValue(BaseUiModel(showError = result.exception.message))
            }
        }
    }

    /**
     * The keyword is URL-encoded as UTF-8 before it is sent, so "a b" goes to the repository as
     * "a+b". The encoding runs inside the try, so an encoding failure also ends up as the fixed
     * Error.
     */
    fun getSearchRecommendKeyWordInfo(keyWord: String) {
        KsLog.i("getSearchRecommendKeyWordInfo keyWord=$keyWord")
        launchOnIO {
         val result = try {
             val key_encode = URLEncoder.encode(keyWord, "UTF-8")
             repository.getSearchRecommendKeyWordInfo(key_encode)
         } catch (e: Exception) {
             KsResult.Error(1, RuntimeException("异常"))
         }

                if (result is KsResult.Success) {
                    KsLog.d("getSearchRecommendKeyWordInfo >>>>> success isOk=${result.isOk}")
                    if (result.isOk) {
                        searchRecommendKeyWordInfo.postValue(
                            BaseUiModel(
                                showSuccess = result.data
                            )
                        )
                    } else {
                        searchRecommendKeyWordInfo.postValue(BaseUiModel(showError = result.message))
                    }
                } else if (result is KsResult.Error) {
                    KsLog.d("getSearchRecommendKeyWordInfo >>>>> error ${result.exception.message}")
                    searchRecommendKeyWordInfo.postValue(BaseUiModel(showError = result.exception.message))
                }

        }
    }

    /**
     * History is read on KsExecutor rather than in a coroutine.
     */
    fun getSearchHistoryInfo_2() {
        KsLog.i("getSearchHistoryInfo")
        KsExecutor.execute {
            val historyInfo = KsStorage.getCache<SearchHistoryInfo>("search_history_key")
            // A missing cache entry is replaced by an empty SearchHistoryInfo, so this method
            // always posts a success.
            searchHistoryInfo.postValue(BaseUiModel(showSuccess = historyInfo ?: SearchHistoryInfo() ))
        }
    }

    fun saveSearchHistoryInfo(keyWord: String) {
        KsLog.i("saveSearchHistoryInfo keyWord=$keyWord")
        KsExecutor.execute {
            // With no stored history, a new record with an empty ArrayList is started.
            val historyInfo = KsStorage.getCache<SearchHistoryInfo>("search_history_key") ?: SearchHistoryInfo(ArrayList())
            // newest keyword goes first; duplicates are not stored again
            if (!historyInfo.list.contains(keyWord)) {
                historyInfo.list.add(0, keyWord)
                KsStorage.saveCache("search_history_key", historyInfo)
                searchHistoryInfo.postValue(BaseUiModel(showSuccess = historyInfo))
            }
        }
    }

    fun removeHistoryData(keyWord: String) {
        KsLog.d("removeHistoryData keyWord=$keyWord")
        KsExecutor.execute {
            // Works on the last posted value, not on storage. The list inside it is changed in
            // place, then the same BaseUiModel is saved and posted again.
            val data = searchHistoryInfo.value
            data?.let {
                val historyInfo = it.showSuccess
                historyInfo?.let {
                    val words = it.list
                    // A null list or a keyword that is absent ends the call with no save and no
                    // post.
                    if (words != null) {
                        if (words.contains(keyWord)) {
                            // remove drops only the first match; saveSearchHistoryInfo never
                            // stores duplicates, so that match is the only one.
                            words.remove(keyWord)
                            KsStorage.saveCache(
                                "search_history_key",
                                data.showSuccess
                            )
                            searchHistoryInfo.postValue(data)
                        }
                    }
                }
            }

        }
    }

    fun clearHistoryData() {
        KsLog.d("clearHistoryData")
        KsExecutor.execute {
            // The cache entry is overwritten with an empty record rather than removed, so
            // getSearchHistoryInfo_2 later reads back an empty history. The saved record and the
            // posted record are separate instances.
            val historyInfo = SearchHistoryInfo()
            KsStorage.saveCache("search_history_key", SearchHistoryInfo())
            searchHistoryInfo.postValue(BaseUiModel(showSuccess = historyInfo))
        }
    }
}
