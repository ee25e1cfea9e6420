/*
 * Shows the hot search keywords in a RecyclerView. initData asks the activity-scoped
 * SearchViewModel to load them, and startObserve watches that model's searchHotKeyWordInfo, so the
 * data lives in state shared with the activity's other fragments. Each successful result replaces
 * the whole list in the adapter.
 */
package com.ks.picturebooks.search.ui.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.adapter.SearchHotKeyWordAdapter
import com.ks.picturebooks.search.bean.SearchKeyWord
import com.ks.picturebooks.search.viewmodel.SearchViewModel

/**
 * <p>热门搜索<br></p>
 */
class SearchHotKeyWordFragment : AbsFragment<AppGlobeViewModule>() {

    private val adapter by lazy {
        SearchHotKeyWordAdapter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_hot_key_word
    }

    override fun initView() {
        requireView().apply {
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }

    override fun initData() {
        getActivityViewModel(SearchViewModel::class.java).getSearchHotKeyWordInfo_2()
    }

    override fun startObserve() {
        // The LiveData is nullable; when it is null no observer is attached and the list stays
        // empty. Observing with viewLifecycleOwner drops the observer when this fragment's view is
        // destroyed.
        getActivityViewModel(SearchViewModel::class.java).searchHotKeyWordInfo?.observe(viewLifecycleOwner, Observer {
            it.showSuccess?.let { data ->
                showHotKeyWordUI(data.list)
            }
        })
    }

    private fun showHotKeyWordUI(list: List<SearchKeyWord>) {
        // addData appends rather than replaces, so rows already shown are cleared first.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        adapter.addData(list)
    }
}
