/*
 * Shows one channel group as a row of tab titles above a pager of list pages. The group id from
 * the launching intent drives a title query through the view model. When the result arrives, its
 * navigation list fills both the title adapter and the pager, with one ListFragment per entry
 * keyed by its jumpId. Tapping a title moves the pager. A restored network connection or an error
 * retry runs the query again.
 */
package com.ks.picturebooks.channel.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.router.RouterPath
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ks.frame.net.NetState
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.widget.IShowMiniPlayer
import com.ks.picturebooks.base.widget.NoScrollViewPager
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.bean.Navigation
import com.ks.picturebooks.channel.ui.adapter.ChannelPagerAdapter
import com.ks.picturebooks.channel.ui.adapter.ChannelTitleAdapter
import com.ks.picturebooks.channel.viewmodel.ChannelViewModel
import com.ks.picturebooks.listui.uicomponent.ListFragment
import com.ks.picturebooks.listui.viewmodel.RequestType
import com.ks.picturebooks.router.KsRouterHelper

import dagger.hilt.android.AndroidEntryPoint

@Route(path = RouterPath.Channel.PAGE_CHANNEL)
@AndroidEntryPoint(AbsActivity::class)
class ChannelActivity : Hilt_ChannelActivity<ChannelViewModel>(), IShowMiniPlayer {
    private var groupId: String? = null
    private var channelPagerAdapter: ChannelPagerAdapter? = null
    private lateinit var channelTitleAdapter: ChannelTitleAdapter

    private var errorView: View? = null
    /**
     * This is true from the moment initData sends a title query until the observer receives the
     * result. onNetChange checks it so that a reconnect during a query does not start a second
     * one.
     */
    private var isQueryingTitle = false
    override fun getLayoutResId(): Int {
        return R.layout.activity_channel
    }

    override fun isMonitNetworkChange(): Boolean = true

    override fun initView() {
        super.initView()
        // groupId must be set before initData runs. If the extra is missing, groupId stays null
        // and initData sends no query.
        groupId = intent.getStringExtra("group_id")

        if (channelPagerAdapter == null) {
            channelPagerAdapter = ChannelPagerAdapter(supportFragmentManager)
        }
        findViewById<NoScrollViewPager>(R.id.vp_content).adapter = channelPagerAdapter

        channelTitleAdapter = ChannelTitleAdapter().apply {
            setOnItemClickListener { _, _, position ->
                setSelectIndex(position)
                // The check skips setting currentItem again when the tapped page is already shown.
                if (findViewById<NoScrollViewPager>(R.id.vp_content).currentItem != position) {
                    findViewById<NoScrollViewPager>(R.id.vp_content).currentItem = position
                }
            }
        }
        findViewById<RecyclerView>(R.id.clv_title).adapter = channelTitleAdapter
    }

    override fun initData() {
        if (groupId != null) {
            showLoadingDialog()
            // The birthday falls back to an empty string when there is no login provider, no user
            // or no birthday.
            val birthday = KsRouterHelper.loginProvider()?.getUser()?.user?.birthday ?: ""
            isQueryingTitle = true
            vm.queryChannelTitle(groupId!!, birthday)
        }
    }

    override fun onNetChange(netState: NetState?) {
        super.onNetChange(netState)
        if (netState!=null && netState.isSuccess) {
            // A reload happens only when no query is in flight and no titles are loaded. A
            // reconnect after a successful load therefore changes nothing.
            if (!isQueryingTitle && (channelTitleAdapter.data == null || channelTitleAdapter.data.isNullOrEmpty())) {
                initData()
            }
        }
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        initData()
    }
    override fun startObserve() {
        vm.channelInfoLiveData.observe(this) {
            isQueryingTitle = false
            hideLoadingDialog()
            if (it.success) {
                showSuccess()
            } else {
                showError()
            }
            // The title adapter and the pager get the same list in the same order, so tab n and
            // page n refer to the same Navigation. A failed result leaves the existing titles and
            // pages as they are.
            if (it.success) {
                channelTitleAdapter.setNewInstance(it.dataInfo)
                setPageList(it.dataInfo)
            }
        }
    }

    /**
     * This is handed to each ListFragment as getIncludePage. It returns a map whose single key
     * INPAGE holds this page's code, or an empty string when there is none.
     */
    fun getInPage(): HashMap<String, String> {
        val page = getPageCode() ?: ""
        val serviceData = HashMap<String, String>()
        serviceData["INPAGE"] = page
        return serviceData
    }

    private fun setPageList(infoList: MutableList<Navigation>?) {
        if (infoList != null) {
            for (channelInfo in infoList) {
                channelInfo ?: continue
                channelPagerAdapter?.addFragment(
                    ListFragment.newInstance(
                        channelInfo.jumpId.toString(),
                        RequestType.CardListType,
                        false,
                        getIncludePage = this::getInPage
                    )
                )
            }
            // The pager is notified once, after every page has been added, so it picks up the new
            // page count.
            channelPagerAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        channelPagerAdapter?.clear()
        channelPagerAdapter = null
        super.onDestroy()
    }
}
