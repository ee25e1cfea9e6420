/*
 * Shows the VIP page. initView reads the "group_id" argument, and initData asks the
 * activity-scoped ChannelViewModel to query the channel title for that id and the user's birthday.
 * startObserve switches between content and error on each result and builds a child ListFragment
 * from the first entry's jumpId. Network recovery and error retry start this chain again. The
 * fields groupId, listGroupId and listFragment hold the progress between these callbacks.
 */
package com.ks.picturebooks.channel.ui.fragment

import android.view.View

import com.ks.frame.log.KsLog
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.viewmodel.ChannelViewModel
import com.ks.picturebooks.channel.widget.VipHeaderView
import com.ks.picturebooks.listui.uicomponent.ListFragment
import com.ks.picturebooks.listui.viewmodel.RequestType
import com.ks.picturebooks.router.KsRouterHelper

/**
 * Description VIP页面Fragment
 *
 */
class VipFragment(): AbsFragment<AppGlobeViewModule>(), View.OnClickListener {

    /**
     * Stays null until a channel result with a jumpId arrives; onNetChange uses it to choose
     * between reloading the list and querying again.
     */
    private var listFragment: ListFragment? = null
    private var groupId: String? = null
    /**
     * The jumpId the current list was built with. It differs from groupId, which is the channel id
     * taken from the arguments.
     */
    private var listGroupId: String? = null

    override fun isMonitNetworkChange(): Boolean = true

    override fun getLayoutResId(): Int = R.layout.fragment_vip

    override fun isUseEventBus(): Boolean = false

    override fun onNetChange(netState: NetState) {
        super.onNetChange(netState)
        // Only successful network states after initView has stored an id trigger anything, so
        // losing the connection changes nothing here.
        if (groupId != null && netState.isSuccess){
            if (listFragment != null){
                // A network recovery reuses the existing list and reloads it for the id it was built with;
                // without a list yet, the channel title query runs again instead.
                listFragment?.updateByIdType(listGroupId ?: groupId!!,RequestType.VipListType)
            } else {
                initData()
            }
            showContent()
        }
    }

    override fun onClick(v: View?) {
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        // With no network the user gets a toast and the error view stays; otherwise the channel
        // query runs again from the start.
        if (!NetWorkStateManager.isNetworkAvailable()) {
            activity?.showToast(getString(R.string.no_network))
            showError()
        }else{
            initData()
        }
    }

    override fun initView() {
        super.initView()
        groupId = arguments?.getString("group_id")
        KsLog.d("initView groupId="+groupId)
    }
    override fun initData() {
        KsLog.d("initData groupId="+groupId)
        // Does nothing while groupId is null, so initView must have run first; inside apply, this
        // is the group id string.
        groupId?.apply {
            val viewModel = getActivityViewModel(ChannelViewModel::class.java)
            // Stays empty when the login provider, the user or the birthday is missing, and is
            // passed on as it is.
            var birthdayTemp: String=""
            KsRouterHelper.loginProvider()?.let {
                it.getUser()?.let {
                    it.user?.birthday?.let {
                        birthdayTemp = it
                    }
                }
            }
            viewModel.queryChannelTitle(this,birthdayTemp)
        }

    }

    override fun startObserve() {
        (getActivityViewModel(ChannelViewModel::class.java) as ChannelViewModel).channelInfoLiveData.observe(viewLifecycleOwner) {
            if (it.success) {
                showContent()
            }else{
                showError()
            }
            it.dataInfo?.let {
                if (it.isNotEmpty()){
                    // Only the first entry's jumpId is used, and a null first entry or jumpId
                    // leaves the current list in place.
                    it.get(0)?.jumpId?.let {
                        initListFragment(it)
                    }
                }
            }

        }
    }

    /**
     * Passed to ListFragment as a function reference; a null page code is sent as an empty string
     * under the key "INPAGE".
     */
    fun getInPage(): HashMap<String, String> {
        var inPage = this.getPageCode()
        if (inPage == null) {
            inPage = ""
        }
        var map = HashMap<String, String>()
        map["INPAGE"] = inPage
        return map
    }

    private fun initListFragment(groupId:String){
        KsLog.d("initListFragment groupId="+groupId)
        // Recorded before the list is built so that onNetChange reloads it with this jumpId and
        // not the channel id.
        listGroupId = groupId
        listFragment = ListFragment.newInstance(groupId,RequestType.VipListType,false,null,null,VipHeaderView(),false,false,false,this::getInPage,null)
        childFragmentManager.beginTransaction()?.apply {
            replace(R.id.listFragmentContainer,listFragment!!)
            // Lets the replace go through even after the state has been saved; the transaction may
            // then be missing after a restore.
            commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only toggles between the error and content views by current connectivity; no data is
        // reloaded here.
        if (!NetWorkStateManager.isNetworkAvailable()){
            showError()
        }else{
            showContent()
        }
    }
}
