/*
 * Shows live keyword suggestions for the text being typed into search. A caller passes each new
 * keyword through updateKeyWord, which stores it, hands it to the adapter and asks the
 * activity-scoped SearchViewModel for suggestions. startObserve feeds results from
 * searchRecommendKeyWordInfo into showSearchRecommendUI. Suggestions replace the adapter's list,
 * and the RecyclerView is hidden whenever there is nothing to show.
 */
package com.ks.picturebooks.search.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.adapter.SearchRecommendKeyWordAdapter
import com.ks.picturebooks.search.bean.SearchKeyWord
import com.ks.picturebooks.search.viewmodel.SearchViewModel

/**
 * <p>正在进行实时联想词<br></p>
 */
class SearchIngFragment : AbsFragment<AppGlobeViewModule>() {
    private val TAG = SearchIngFragment::class.simpleName

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_ing
    }

    override fun initView() {
        requireView()!!.apply {
            findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        }
    }

    private val adapter by lazy {
        SearchRecommendKeyWordAdapter()
    }

    override fun initData() {
        // mKeyWord stays null until updateKeyWord has accepted a non-empty keyword, so when there
        // is no keyword yet, no request is made here.
        mKeyWord?.let {
            getActivityViewModel(SearchViewModel::class.java).getSearchRecommendKeyWordInfo(it)
        }
    }

    override fun startObserve() {
        getActivityViewModel(SearchViewModel::class.java).searchRecommendKeyWordInfo?.observe(viewLifecycleOwner, Observer {
            it.showSuccess?.let { data ->
                showSearchRecommendUI(data.list)
            }
            // An error hides the list instead of keeping the previous suggestions on screen.
            it.showError?.let {
                showSearchRecommendUI(null)
            }
        })
    }

    private var mKeyWord: String? = null
    /**
     * Empty or null keywords are ignored, so the last accepted keyword stays in mKeyWord and in
     * the adapter.
     */
    private fun setKeyWord(keyWord: String?) {
        KsLog.d(TAG, "setKeyWord keyWord=$keyWord")
        if (!TextUtils.isEmpty(keyWord)) {
            mKeyWord = keyWord
            adapter.setKeyWord(keyWord)
        }
    }

    private fun showSearchRecommendUI(list: List<SearchKeyWord>?) {
        KsLog.d(TAG, "showSearchRecommendUI")
        // A null list from the error branch and an empty list both reach the else branch and hide
        // the RecyclerView; setNewInstance gets a mutable copy of the list.
        if (list != null && list.isNotEmpty()) {
            adapter.setNewInstance(list.toMutableList())
            requireView()!!.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.VISIBLE
        } else {
            requireView()!!.findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.GONE
        }
    }

    fun updateKeyWord(keyWord: String) {
        KsLog.i(TAG, "updateKeyWord keyWord=$keyWord")
        if (!TextUtils.isEmpty(keyWord)) {
            setKeyWord(keyWord)
            getActivityViewModel(SearchViewModel::class.java).getSearchRecommendKeyWordInfo(keyWord)
        }
    }
}
