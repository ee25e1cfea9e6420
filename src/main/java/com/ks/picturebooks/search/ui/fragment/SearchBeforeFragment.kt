/*
 * Shows the content that appears before a search, in a list that is loaded once navigation info
 * for the group_id argument arrives. initData asks the activity-scoped SearchViewModel for that
 * info. The observer either posts SearchShowContentEvent and builds the ListFragment from the
 * returned jumpId, or posts SearchShowErrorEvent with the error. Until the list exists, network
 * recovery and SearchOnErrorRetryEvent both call initData again. listFragment being non-null is
 * the only sign that loading succeeded.
 */
package com.ks.picturebooks.search.ui.fragment

import androidx.lifecycle.Observer

import com.ks.frame.log.KsLog
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.listui.uicomponent.ListFragment
import com.ks.picturebooks.listui.viewmodel.RequestType
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.event.SearchOnErrorRetryEvent
import com.ks.picturebooks.search.event.SearchShowContentEvent
import com.ks.picturebooks.search.event.SearchShowErrorEvent
import com.ks.picturebooks.search.viewmodel.SearchViewModel
import com.ks.picturebooks.search.widget.SearchHotKeyWordHeaderView

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchBeforeFragment() : AbsFragment<AppGlobeViewModule>(){
    private var groupId: String? = null
    private val TAG:String? = SearchBeforeFragment::class.simpleName
    /**
     * Stays null until navigation info succeeds, and doubles as the loaded flag checked by both
     * retry paths.
     */
    private var listFragment:ListFragment?=null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_before
    }

    override fun isMonitNetworkChange(): Boolean {
        return true
    }

    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun initView() {
        groupId = arguments?.getString("group_id")

        // When offline this only posts an error event and does not stop the request made in
        // initData.
        if (!NetWorkStateManager.isNetworkAvailable()) {
            EventBus.getDefault().post(SearchShowErrorEvent(getString(R.string.no_network)))

        }
    }


    /**
     * Passed to ListFragment as a function reference. INPAGE maps to the page code, or to an empty
     * string when that is null.
     */
    fun getInPage(): HashMap<String, String> {
        val id = getPageCode()?:""
        val hashMap = HashMap<String,String>()
        hashMap.put("INPAGE", id)
        return hashMap
    }

    /**
     * 创建搜索列表UI Fragment
     */
    private fun initListFragment(id: String) {
        // The guard keeps repeated success results from building a second list.
        if (listFragment != null) return //listFragment 不为空，代表已经创建

        listFragment = ListFragment.newInstance(id, RequestType.CardListType, false, null,
            null, SearchHotKeyWordHeaderView(), false, false, false, ::getInPage,{})

        // replace swaps out any child already in listFragmentContainer.
        childFragmentManager.beginTransaction()
            .replace(R.id.listFragmentContainer, listFragment!!)
            .commitAllowingStateLoss()
    }

    override fun initData() {
            // Without a group_id no request is made, so the list is never created and both retry
            // paths do nothing.
            groupId?.apply {
                (getActivityViewModel(SearchViewModel::class.java) as SearchViewModel).getSearchNavigationInfo(this)
            }
    }

    override fun startObserve() {
        (getActivityViewModel(SearchViewModel::class.java) as SearchViewModel).searchNavigationInfo.observe(viewLifecycleOwner, Observer {
            // The content event is posted before the list is created, and the error branch below
            // uses the error value itself as the event payload.
            it.showSuccess?.run {
                EventBus.getDefault().post(SearchShowContentEvent());

                //创建ListFragment
                initListFragment(this.jumpId)
            }

            it.showError?.run {
                EventBus.getDefault().post(SearchShowErrorEvent(this));

            }
        })
    }

    override fun onNetChange(netState: NetState) {
        super.onNetChange(netState)
        KsLog.i(TAG, "onNetChange listFragment=$listFragment netState=$netState")
        // Network changes are acted on only while the list is missing and the new state reports
        // success.
        if (listFragment == null && netState.isSuccess) {
            //第一次 由于无网导致listFragment=null
            initData()
        }
    }

    @Subscribe
    public fun onSearchOnErrorRetryEvent(event: SearchOnErrorRetryEvent) {
        KsLog.i(TAG, "SearchOnErrorRetryEvent")
        if (listFragment == null) {
            //第一次 由于无网导致listFragment=null
            initData()

        }
    }

    override fun isUseInViewPager(): Boolean {
        return true;
    }


}
