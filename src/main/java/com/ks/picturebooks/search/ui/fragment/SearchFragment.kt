/*
 * Runs the search screen. A main pager switches between a pre-search page and a results page, and
 * an overlay pager (fragmentContainer) holding history and live suggestions is shown over it or
 * hidden. Focus, typing and the editor's search action decide which overlay page is visible.
 * Submitting hides the overlay, hands the keyword to the results page, saves it through the
 * activity-scoped SearchViewModel and records a tracking event. EventBus events from child pages
 * can start a search or switch between error and content views, and a default keyword loaded from
 * the view model fills the box's hint and tag.
 */
package com.ks.picturebooks.search.ui.fragment

import android.Manifest
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ks.frame.log.KsLog
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.ktx.ext.invisible
import com.ks.ktx.ext.visible
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.event.SearchActionEvent
import com.ks.picturebooks.search.event.SearchCloseKeyboardEvent
import com.ks.picturebooks.search.event.SearchOnErrorRetryEvent
import com.ks.picturebooks.search.event.SearchShowContentEvent
import com.ks.picturebooks.search.event.SearchShowErrorEvent
import com.ks.picturebooks.search.event.SearchShowPermissionTipEvent
import com.ks.picturebooks.search.util.DialogUtil
import com.ks.picturebooks.search.viewmodel.SearchViewModel
import kotlinx.android.synthetic.main.fragment_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchFragment:AbsFragment<AppGlobeViewModule>(), View.OnClickListener {
    /**
     * Read in initView and passed only to the pre-search page, through the arguments set in
     * createViewPagerAdapter.
     */
    private var groupId: String? = null
    private val TAG = SearchFragment::class.simpleName

    /**
     * initViewPager replaces these with any restored instance of the same type, so updateKeyWord
     * and updateData reach the pages the pagers actually show.
     */
    private var searchIngFragment = SearchIngFragment()
    private var searchHistoryFragment = SearchHistoryFragment()

    /**
     * Overlay pages in adapter order: history at index 0, suggestions at index 1, matching
     * INDEX_SEARCH_HISTORY and INDEX_SEARCH_ING.
     */
    val mFragments2 = ArrayList<Fragment>()

    private var INDEX_SEARCH_HISTORY = 0 //搜索记录
    private val INDEX_SEARCH_ING = 1 //搜索中..

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search
    }

    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun initView() {
        // Must run before initViewPager, which copies groupId into the pre-search page's
        // arguments.
        groupId = arguments?.getString("group_id")
        initViewPager()
        initEditText()
        initEvent()
        // Both calls make the same overlay pager invisible, so the screen opens with only the main
        // pager showing.
        hideSearchIng()
        hideSearchHistory()
    }

    override fun initData() {
        val viewModel = getActivityViewModel(SearchViewModel::class.java)
        // The result arrives through searchDefaultKeyWordInfo, which startObserve watches.
        viewModel.getSearchDefaultKeyWordInfo_2()
    }

    override fun startObserve() {
        // The first default keyword becomes both hint and tag. searchAction uses the tag when the
        // box is empty, and onNetChange reloads while the hint is still null. An error result
        // leaves the hint unchanged.
        getActivityViewModel(SearchViewModel::class.java).searchDefaultKeyWordInfo
            ?.observe(viewLifecycleOwner, { uiModel ->
                uiModel.showSuccess?.let {
                    if (it.list.isNotEmpty()) {
                        et_content.hint = it.list[0].keyword
                        et_content.tag = it.list[0].keyword
                    }
                }
                uiModel.showError?.let {
                }
            })
    }

    /**
     * Main pager indices, matching the order in which createViewPagerAdapter adds pages to
     * mFragments.
     */
    private var INDEX_SEARCH_BEFORE = 0 //搜索前
    private val INDEX_SEARCH_AFTER = 1 //搜索后
    private var searchBeforeFragment = SearchBeforeFragment()
    private var searchAfterFragment = SearchAfterFragment()
    val mFragments = ArrayList<Fragment>()
    private fun initViewPager() {
        // Pages restored with this fragment's state are the ones the pagers show, so the held
        // fields take them over.
        childFragmentManager.fragments.forEach {
            when (it) {
                is SearchBeforeFragment -> searchBeforeFragment = it
                is SearchAfterFragment -> searchAfterFragment = it
                is SearchHistoryFragment -> searchHistoryFragment = it
                is SearchIngFragment -> searchIngFragment = it
            }
        }
        // A limit of 2 puts the other page of each two-page pager inside the kept range, so
        // neither page is torn down when the pager switches.
        viewpager.offscreenPageLimit = 2
        fragmentContainer.offscreenPageLimit = 2
        // The overlay cannot be swiped, so only showSearchIng and showSearchHistory change its
        // page.
        fragmentContainer.isUserInputEnabled = false
        viewpager.adapter = createViewPagerAdapter()
        fragmentContainer.adapter = createViewPagerAdapter2()
    }

    private fun initEditText() {
        KsLog.d("initEditText")
        et_content.setHintTextColor(Color.parseColor("#999999"))
        // The keyboard's search action, or a hardware Enter key-down, submits with search type
        // "1". Returning true consumes the event; any other action gets default handling.
        et_content.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null
                        && event.action == KeyEvent.ACTION_DOWN
                        && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ){
                searchAction("1")
                true
            }else{
                false
            }
        }

        // Gaining focus opens the history overlay. Losing focus hides the overlay, whichever page
        // it is on.
        et_content.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                //此处为得到焦点时的处理内容
                KsLog.d("此处为得到焦点时的处理内容")
                if(et_content.text!=null){
                    showSearchHistory()
                }
            } else {
                //此处为失去焦点时的处理内容
                KsLog.d("此处为失去焦点时的处理内容")
                hideSearchHistory()
                hideSearchIng()
            }
        }

        // Non-empty text opens suggestions only while the box has focus. Empty text opens history
        // whether or not the box is focused, so clearing the box always brings the overlay back.
        et_content.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(editable: Editable) {
                            if (editable.isNotEmpty()) {
                                if(et_content.isFocused){
                                    showSearchIng(editable.toString())
                                }
                            } else {
                                showSearchHistory()
                            }
                        }

                        override fun beforeTextChanged(
                            arg0: CharSequence, arg1: Int,
                            arg2: Int, arg3: Int
                        ) {
                        }

                        override fun onTextChanged(
                            arg0: CharSequence, arg1: Int,
                            arg2: Int, arg3: Int
                        ) {
                        }
                    })

    }

    private fun initEvent() {
        // 软键盘已收起时，点击空白处让输入框失去焦点
        search_view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
                if (!isSoftShowing() && et_content.isFocused) {
                    et_content.clearFocus()
                }
                return true
            }
        })
        iv_search.setOnClickListener(this)
        iv_search_voice.setOnClickListener(this)
        iv_category.setOnClickListener(this)
        iv_back.setOnClickListener(this)
    }

    /**
     * createFragment returns the held instances rather than new ones. Each call appends to
     * mFragments2, so it is called once, from initViewPager.
     */
    private fun createViewPagerAdapter2(): FragmentStateAdapter {
        KsLog.d("createViewPagerAdapter2")
        mFragments2.add(searchHistoryFragment)
        mFragments2.add(searchIngFragment)
        return object : FragmentStateAdapter(this@SearchFragment) {
            override fun createFragment(position: Int): Fragment {
                return mFragments2[position]
            }

            override fun getItemCount(): Int {
                return mFragments2.size
            }
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
     * The group_id bundle is attached before the page is added.
     */
    private fun createViewPagerAdapter(): FragmentPagerAdapter {
        KsLog.d("createViewPagerAdapter")
        val args = Bundle()
        args.putString("group_id", groupId)
        searchBeforeFragment.arguments = args
        mFragments.add(searchBeforeFragment)
        mFragments.add(searchAfterFragment)
        return object :
            FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_search -> {
                searchAction("1")
            }
            R.id.iv_search_voice -> {
                voiceSearchAction()
            }
            R.id.iv_category -> {
                KsRouterHelper.toCategory()
            }
            R.id.iv_back -> {
                handleBackEvent()
            }
        }
    }

    /**
     * The results page is index 1 of the main pager.
     */
    private fun isSearchResultPage(): Boolean {
        KsLog.d("isSearchResultPage ${INDEX_SEARCH_AFTER == viewpager.currentItem}")
        return INDEX_SEARCH_AFTER == viewpager.currentItem
    }

    /**
     * On the results page, back returns to the pre-search page. On any other page it finishes the
     * activity.
     */
    private fun handleBackEvent() {
        KsLog.d("handleBackEvent")
        if (isSearchResultPage()) {
            showSearchBefore()
        } else {
            activity?.finish()
        }
    }

    private fun voiceSearchAction() {
        KsLog.d("voiceSearchAction")
        checkPermission()
    }

    private fun checkPermission(){
        KsLog.d("checkPermission")
        // If granted, the voice dialog opens only while a context is attached. Denied and
        // never-ask-again both post SearchShowPermissionTipEvent. A rationale request retries at
        // once, without showing any explanation.
        requestPermission(arrayOf(Manifest.permission.RECORD_AUDIO)) {
            onGranted {
                //granted
                context?.let{
                    DialogUtil.showSearchVoiceSearchActionDialog(it,childFragmentManager)
                }
            }

            onDenied {
                //denied
                EventBus.getDefault().post(SearchShowPermissionTipEvent())
            }

            onNeverAskAgain {
                //never ask again
                EventBus.getDefault().post(SearchShowPermissionTipEvent())
            }

            onShowRationale {
                it.retry()
            }
        }
    }

    /**
     * An empty box on the results page does nothing. Otherwise a search runs only when the tag is
     * set. For example, an empty box with tag "cat" becomes "cat", and "cat" is sent to the
     * results page with the given type. With no tag, even typed text does not search.
     */
    private fun searchAction(searchType: String) {
        KsLog.d("searchAction searchType=$searchType")
        EventBus.getDefault().post(SearchCloseKeyboardEvent())
        var content = et_content.text.toString().trim()
        if (isSearchResultPage() && content.isEmpty()) {
            return
        }
        if (et_content.tag != null && (et_content.hint != null || content.isNotEmpty())) {
            if (content.isEmpty()) {
                content = et_content.tag.toString()
                et_content.setText(content)
            }
            hideSearchIng()
            hideSearchHistory()
            showSearchAfter(content, searchType)
            et_content.clearFocus()
            // The keyword is saved and tracked only after the results page has its data, with the
            // page and source codes attached to the tracking event.
            getActivityViewModel(SearchViewModel::class.java).saveSearchHistoryInfo(content)
            AnalysisBehaviorPointRecorder.getInstance().getPointProvider()?.trackSearchKeyword(content, searchType, getPageCode(), getSourceCode())
        }
    }

    private fun showSearchAfter(keyWord: String, searchType: String) {
        KsLog.d("showSearchAfter keyWord=$keyWord searchType=$searchType")
        // The data is pushed before the page switches, and the switch has no animation.
        searchAfterFragment.updateData(keyWord, searchType)
        viewpager.setCurrentItem(INDEX_SEARCH_AFTER, false)
    }

    private fun showSearchBefore() {
        KsLog.d("showSearchBefore")
        viewpager.setCurrentItem(INDEX_SEARCH_BEFORE, false)
    }

    /**
     * Hides the whole overlay pager, so this call and hideSearchHistory both hide history and
     * suggestions together.
     */
    private fun hideSearchIng() {
        KsLog.d("hideSearchIng")
        fragmentContainer.invisible()
    }

    private fun showSearchIng(keyWord: String) {
        KsLog.d("showSearchIng keyWord=$keyWord")
        // The keyword is pushed even when the page is already current. The page changes only if it
        // differs, and then the overlay is made visible.
        searchIngFragment.updateKeyWord(keyWord)
        if (fragmentContainer.currentItem != INDEX_SEARCH_ING) {
            fragmentContainer.setCurrentItem(INDEX_SEARCH_ING, false)
        }
        fragmentContainer.visible()
    }

    private fun hideSearchHistory() {
        KsLog.d("hideSearchHistory")
        fragmentContainer.invisible()
    }

    private fun showSearchHistory() {
        KsLog.d("showSearchHistory")
        // Switches the overlay to history only if needed, then makes it visible.
        if (fragmentContainer.currentItem != INDEX_SEARCH_HISTORY) {
            fragmentContainer.setCurrentItem(INDEX_SEARCH_HISTORY, false)
        }
        fragmentContainer.visible()
    }

    /**
     * The keyboard counts as open when the visible frame's bottom sits above two thirds of the
     * decor height. For example, with height 1920 and bottom 1100, 1100 < 1280, so it is open.
     * With no window, the result is false.
     */
    private fun isSoftShowing(): Boolean {
        KsLog.d(TAG, "isSoftShowing")
        activity?.window?.decorView?.let {
            val screenHeight = it.height
            val rect = Rect()
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
            return screenHeight * 2 / 3 > rect.bottom
        }
        return false
    }

    /**
     * Returns true when the touch lies outside the overlay's bounds in window coordinates. The
     * comparisons are strict, so a touch exactly on an edge counts as outside. Returns false when
     * the overlay view is null.
     */
    fun isShouldHideTipView(motionEvent: MotionEvent):Boolean{
        KsLog.i("isShouldHideTipView")
        var isTouch = true
        val view = fragmentContainer ?: return false
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val bottom = top + view.height
        val right = left + view.width
        if (motionEvent.x > left && motionEvent.x < right && motionEvent.y > top && motionEvent.y < bottom) {
            // 点击的是ViewPager区域
            isTouch = false
        } else {
            // 点击的不是ViewPager区域
            isTouch = true
        }
        return isTouch
    }

    /**
     * The hide methods set the overlay to INVISIBLE, so only VISIBLE counts as showing.
     */
    fun isTipViewShowing():Boolean{
        KsLog.i("isTipViewShowing ${fragmentContainer.visibility == View.VISIBLE}")
        return fragmentContainer.visibility == View.VISIBLE
    }

    fun clearFocus(){
        KsLog.d("clearFocus")
        et_content.clearFocus()
    }

    @Subscribe
    fun onSearchActionEvent(event: SearchActionEvent) {
        KsLog.i(TAG, "onSearchActionEvent ${event.keyWord} ${event.searchType}")
        // An empty keyword is ignored. setText fires the text watcher before searchAction hides
        // the overlay again.
        if (event.keyWord.isEmpty()) return
        et_content.setText(event.keyWord)
        searchAction(event.searchType)
    }

    @Subscribe
    fun onSearchShowErrorEvent(event: SearchShowErrorEvent) {
        KsLog.i(TAG, "onSearchShowErrorEvent content=${event.content}")
        // Null or empty content shows the default error view; otherwise the given message is
        // shown.
        if(TextUtils.isEmpty(event.content)){
            showError()
        }else{
            showError(event.content!!)
        }
    }

    @Subscribe
    fun onSearchShowContentEvent(event: SearchShowContentEvent) {
        KsLog.i(TAG, "SearchShowContentEvent")
        showContent()
    }

    override fun isMonitNetworkChange(): Boolean {
        return true
    }

    override fun onNetChange(netState: NetState) {
        super.onNetChange(netState)
        // Reloads only while the hint is still null, meaning no default keyword has loaded, and
        // the new network state is successful.
        if (et_content.hint == null && netState.isSuccess) {
            initData()
        }
    }

    override fun onErrorRetry() {
        KsLog.d(TAG, "onErrorRetry")
        // With no network, a toast and the error view show the same message. Otherwise the content
        // view returns and SearchOnErrorRetryEvent is posted so subscribers can reload.
        if (!NetWorkStateManager.isNetworkAvailable()) {
            activity?.showToast(getString(R.string.no_network))
            showError(getString(R.string.no_network))
        } else {
            showContent()
            EventBus.getDefault().post(SearchOnErrorRetryEvent())
        }
    }
}
