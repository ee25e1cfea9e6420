/*
 * Home screen that shows channel navigation entries in a toolbar, hosts a child ListFragment with
 * the card list, and shows a user header and a rabbit view whose look follows login and VIP state.
 * initView creates the view model and toolbar adapter. startObserve turns each successful channel
 * result into a list-fragment setup, up to four toolbar entries and one right-side navigation
 * slot. initData requests the channel titles, and it runs again on network recovery, on error
 * retry, on age changes after the first one, and on login event 1003.
 */
package com.ks.picturebooks.ui.home

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.frame.urirouter.KsUriRouter
import com.ks.ktx.ext.TimePattern
import com.ks.ktx.ext.format
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.R
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.channel.bean.Navigation
import com.ks.picturebooks.channel.viewmodel.ChannelViewModel
import com.ks.picturebooks.listui.uicomponent.ListFragment
import com.ks.picturebooks.listui.viewmodel.RequestType
import com.ks.picturebooks.popup.AppPopCaller
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.ui.adapter.HomeToolbarAdapter
import com.ks.picturebooks.widget.MiniRabbitView
import com.ks.picturebooks.widget.UserHeadInfoView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.net.URL

@AndroidEntryPoint(AbsFragment::class)
class HomeFragment : Hilt_HomeFragment<AppGlobeViewModule>() {
    /**
     * Created in initView only while null, so later initView calls keep the same view model and
     * its observers.
     */
    private var channelViewModel: ChannelViewModel? = null
    /**
     * Begun lazily on the first setListFragment call and kept in the field, so later calls reuse
     * this same transaction object.
     */
    private var fragmentTransaction: FragmentTransaction? = null
    /**
     * Tag under which the hosted list fragment is registered in childFragmentManager;
     * setListFragment looks it up to decide whether to create, swap or reuse.
     */
    private val LISTFRAGMENT_TAG = "listfragment_tag"
    var listFragment: ListFragment? = null
    private var toolAdapter: HomeToolbarAdapter? = null
    /**
     * Marks the first age-change emission, which only refreshes user info when offline; every
     * later emission reruns initData.
     */
    private var firstEnter = true
    private var errorView: View? = null

    override fun getLayoutResId(): Int = R.layout.fragment_home

    override fun isMonitNetworkChange(): Boolean {
        return true
    }

    override fun isUseEventBus() = true

    /**
     * Refreshes the header and rabbit first, then asks for default channel data only when the
     * adapter holds an empty list (a null adapter or list skips it), and finally queries titles
     * with the user's birthday, or an empty string when no user is logged in.
     */
    override fun initData() {
        setUserInfo()
        if (toolAdapter?.data?.isEmpty() == true) {
            channelViewModel?.emitDefaultData()
        }
        val birthday = KsRouterHelper.loginProvider()?.user?.user?.birthday ?: ""
        channelViewModel?.queryChannelTitle("", birthday)
    }

    /**
     * Reloads only when the new state reports success, so losing the network never triggers a
     * request.
     */
    override fun onNetChange(netState: NetState) {
        super.onNetChange(netState)
        if (netState.isSuccess) {
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
        //设置来源渠道
        toolAdapter?.updateSourceCode(getSourceCode())

        // Tracking runs in lifecycleScope, so it is tied to this fragment's lifecycle.
        lifecycleScope.launch {
            AnalysisBehaviorPointRecorder.instance.pointProvider?.trackHomeShow(
                page = getPageCodes(),
                source = activity?.getSourceCode()
            )
        }

        // After a 200 ms delay, and only if the list fragment has a rendered IP item, its views
        // and the joy view's clicked state go to AppPopCaller with a callback that scrolls the
        // list back to the top.
        view?.findViewById<FrameLayout>(R.id.fl_home)?.postDelayed({
            listFragment?.getAdapterRenderIPItem()?.let { item ->
                AppPopCaller.resumeCount(activity,
                    item.viewClick,
                    item.viewClick,
                    item.ipClicked,
                    toolAdapter?.getJoyViewByHolder(),
                    toolAdapter?.isJoyClicked, { listFragment?.scrollToPositionToZero() })
            }

        }, 200)

    }

    override fun initView() {
        if (channelViewModel == null) {
            channelViewModel = getViewModel(ChannelViewModel::class.java)
        }
        toolAdapter = HomeToolbarAdapter(getPageCodes(), getSourceCode())
        view?.findViewById<RecyclerView>(R.id.clv_tool_bar)?.adapter = toolAdapter

        view?.findViewById<MiniRabbitView>(R.id.rabbit_view)?.setRabbitClickListener {
            // track_起点点击IP-陪伴
            AnalysisBehaviorPointRecorder.instance.pointProvider?.trackHomeIPAccompany(
                page = getPageCodes(),
                source = getSourceCode()
            )
            val loginProvider = KsRouterHelper.loginProvider()
            if (loginProvider != null && loginProvider.isLogined) {
                // On API 23 and below, a logged-in tap plays a local voice instead of opening the
                // RN page.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    KsRouterHelper.voiceoverProvider()
                        ?.playLocalVoiceById("homeIpHide", "homeIp")
                } else {
                    KsUriRouter.startRnUri(context, "RNIP", JSONObject().toString())
                }
            } else {
                KsUriRouter.startRnUri(context, "Login", JSONObject().toString())
            }
        }

        view?.findViewById<UserHeadInfoView>(R.id.view_user_info)?.setOnClickListener {
            AnalysisBehaviorPointRecorder.instance.pointProvider?.trackHomeMineClick(
                page = getPageCodes(),
                source = getSourceCode()
            )
            if (KsRouterHelper.loginProvider()?.isLogined == true) {
                KsRouterHelper.toRnPage("RNMine");
            } else {
                KsUriRouter.startNativeUri(context, "Login", JsonObject().toString())
            }
        }
    }

    /**
     * Falls back to "Home" when the page code is null or empty, so a null code yields "Home" and
     * the !! below only sees non-empty values.
     */
    fun getPageCodes(): String {
        val pageCode = getPageCode()
        return if (TextUtils.isEmpty(pageCode)) {
            "Home"
        } else {
            pageCode!!
        }
    }

    override fun startObserve() {
        // The first entry picks the list fragment's jumpId: when its isShowTitle is false it is
        // removed from dataInfo, otherwise it stays and can also appear in the toolbar. Entries
        // that are null or lack isShowTitle == true are then dropped from dataInfo in place. The
        // first five remaining entries are taken, and the last of them goes to the right slot. For
        // example, seven entries with a hidden first one leave six, take five, and put four in the
        // toolbar and one on the right.
        channelViewModel?.channelInfoLiveData?.observe(this, {
            if (it.success) {
                val toolBars: MutableList<Navigation> = ArrayList()
                if (!it.dataInfo.isNullOrEmpty()) {
                    var rightBar: Navigation? = null
                    val isFirstNeedRemove = it.dataInfo?.get(0)?.isShowTitle == false
                    rightBar =
                        if (isFirstNeedRemove) it.dataInfo?.removeAt(0) else it.dataInfo?.get(0)
                    setListFragment(rightBar?.jumpId.toString(), it.isLocalData)
                }

                it.dataInfo?.removeAll {
                    it == null || (it.isShowTitle != true)
                }
                it.dataInfo?.let { it1 -> toolBars.addAll(it1.take(5)) }
                if (toolBars.size > 0) {
                    val rightNavigation: Navigation? = toolBars.removeAt(toolBars.size - 1)
                    setRightNavigation(rightNavigation)
                }
                toolAdapter?.setNewInstance(toolBars)
            }
        })
        // Observes age changes from the login provider; these observers are removed in onDestroy.
        KsRouterHelper.loginProvider()?.ageChangeLiveD?.observe(this) {
            if (firstEnter) {
                firstEnter = false
                if (!NetWorkStateManager.isNetworkAvailable()
                ) {
                    setUserInfo()
                }
            } else {
                initData()
            }
        }
    }

    /**
     * Updates the header view, the list fragment's VIP state and the rabbit image, treating a
     * missing login provider as non-VIP.
     */
    private fun setUserInfo() {
        view?.findViewById<UserHeadInfoView>(R.id.view_user_info)?.setUserInfo()
        listFragment?.setVipStatus()
        val rabbitView = view?.findViewById<MiniRabbitView>(R.id.rabbit_view)
        val isVip = KsRouterHelper.loginProvider()?.isVip ?: false
        rabbitView?.setRabbitResource(isVip)
    }


    override fun onErrorRetry() {
        super.onErrorRetry()
        initData()
    }

    /**
     * Passed to ListFragment as a function reference, so the page code is read each time the list
     * asks for it.
     */
    internal fun getInPage(): HashMap<String, String> {
        val pageCodes = getPageCodes()
        return hashMapOf("INPAGE" to pageCodes)
    }


    /**
     * Three cases. With no fragment under the tag, it creates a new ListFragment or updates the
     * kept one, replaces it into fl_home and executes the pending work at once. When the tagged
     * fragment differs from the field, it removes the tagged one immediately and replaces it with
     * the field's fragment. Otherwise it shows the tagged fragment and updates its id.
     */
    private fun setListFragment(jumpId: String, isLocalData: Boolean) {
        if (fragmentTransaction == null) {
            fragmentTransaction = childFragmentManager.beginTransaction()
        }
        val hasAddFmByTag = childFragmentManager.findFragmentByTag(LISTFRAGMENT_TAG)
        if (hasAddFmByTag == null) {
            // Local data loads with an empty jumpId instead of the channel's id.
            val jumpIdValue = if (isLocalData) "" else jumpId
            val fragment = listFragment
            if (fragment == null || !fragment.isAdded || !fragment.isVisible) {
                val firstOpen = isFirstOpen()
                listFragment = ListFragment.newInstance(jumpIdValue,
                    RequestType.CardListType,
                    false,
                    object : Function1<Float, Unit> {
                        // Scroll callback: the rabbit view switches status once the value passes
                        // the 240dp dimension in pixels, or 300 when there is no context.
                        override fun invoke(p1: Float) {
                            val loadingHeight = context?.resources?.getDimension(
                                R.dimen.ks_dp_240) ?: 300f
                            view?.findViewById<MiniRabbitView>(R.id.rabbit_view)
                                ?.setStatus2(p1 > loadingHeight)
                        }
                    },
                    null,
                    null,
                    firstOpen,
                    false,
                    true,
                    ::getInPage,
                    { })
            } else {
                listFragment!!.updateByIdType(jumpId, RequestType.CardListType, true)
            }
            fragmentTransaction?.let {
                it.replace(R.id.fl_home, listFragment!!, LISTFRAGMENT_TAG).commit()
                childFragmentManager.executePendingTransactions()
            }
            return
        }
        if (hasAddFmByTag != listFragment && listFragment != null) {
            fragmentTransaction?.let {
                childFragmentManager.beginTransaction().remove(hasAddFmByTag).commitNowAllowingStateLoss()
                childFragmentManager.beginTransaction()
                    .replace(R.id.fl_home, listFragment!!, LISTFRAGMENT_TAG).commit()
            }
        } else {
            fragmentTransaction?.show(hasAddFmByTag)
            (hasAddFmByTag as? ListFragment)?.updateByIdType(
                if (isLocalData) "" else jumpId,
                RequestType.CardListType,
                true
            )
        }
    }

    /**
     * Returns true once per user per day. On the first call the stored date is missing, so the old
     * default differs from today's formatted date; today's date is written and true is returned. A
     * second call the same day reads today's date and returns false. Calling it also updates the
     * stored date.
     */
    private fun isFirstOpen(): Boolean {
        val userId = KsRouterHelper.loginProvider()?.userId ?: ""
        val nowDate = System.currentTimeMillis().format(TimePattern.P_yyyyMMdd)
        val date = MMKvUtils.get(
            "ip_play_date" + userId,
            "1999-01-01"
        )
        if (date != nowDate) {
            MMKvUtils.put("ip_play_date" + userId, nowDate)
            return true
        }

        return false
    }

    private fun setRightNavigation(rightBar: Navigation?) {
        // The container is shown only when isShowTitle is true; a null entry hides it.
        val visible = if (rightBar?.isShowTitle == true) View.VISIBLE else View.GONE
        view?.findViewById<RelativeLayout>(R.id.rl_right_navigation)?.visibility = visible
        rightBar?.img?.let {
            val tabImage = view?.findViewById<SVGAImageView>(R.id.iv_tab)
            // Tab icon is loaded at size 53, while the bubble is loaded with no size.
            val imageSize = ImageSize(53)
            loadImgOrSvga(it, tabImage!!, imageSize)
        }

        // INVISIBLE rather than GONE keeps the bubble's space in the layout when no bubble image
        // is set.
        view?.findViewById<SVGAImageView>(R.id.iv_tab_bubble)?.visibility =
            if (rightBar?.bubbleImg.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        rightBar?.bubbleImg?.let {
            loadImgOrSvga(it, view?.findViewById(R.id.iv_tab_bubble)!!, null)
        }

        // The click opens the entry's router page and passes the whole router object serialized to
        // JSON.
        view?.findViewById<RelativeLayout>(R.id.rl_right_navigation)?.setOnClickListener {
            KsUriRouter.startNativeUri(context, rightBar?.router?.page, Gson().toJson(rightBar?.router))
        }
    }

    /**
     * The ".svga" suffix alone decides the loader: SVGA files are parsed from the URL and
     * animated; anything else goes through KsLoader with the same drawable as placeholder and
     * error image. SVGA parse errors are ignored, so the view keeps its previous content.
     */
    private fun loadImgOrSvga(
        url: String,
        view: SVGAImageView,
        imageSize: ImageSize?
    ) {
        if (url.endsWith(".svga")) {
            val parser = SVGAParser(context)
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onError() {}
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    view.setImageDrawable(drawable)
                    view.startAnimation()
                }
            })
        } else {
            KsLoader.loadImage(
                context, view, url,
                R.drawable.comment_pic_default, R.drawable.comment_pic_default, imageSize
            )
        }
    }

    /**
     * Events 1001 and 1002 only refresh user info, and 1003 reloads everything through initData;
     * other types and null events are ignored.
     */
    @Subscribe
    public fun loginResult(eventType: LoginEventType?) {
        eventType?.let {
            when (it.type) {
                1001 -> setUserInfo()
                1002 -> setUserInfo()
                1003 -> initData()
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        @JvmStatic
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Removes the age observers registered in startObserve and releases the list fragment's IP
     * header resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        KsRouterHelper.loginProvider()?.ageChangeLiveD?.removeObservers(this)
        listFragment?.releaseIpHeaderResource()
    }
}
