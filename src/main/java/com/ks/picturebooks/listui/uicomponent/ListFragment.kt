/*
 * Shows a horizontally scrolling grid of list cards loaded through ListFrgViewModel, with paging,
 * an optional header, loading and empty states, and a listen-history block updated in place.
 * Callers build it with newInstance, which puts id, request type and flags into the arguments
 * bundle and keeps callbacks in fields. initView builds the adapter, grid manager, load-more,
 * click and scroll handlers. initData then calls onRefresh, which reloads only when user id, age
 * or list id changed since the last load. Results arrive through two LiveData observers: mListData
 * replaces the list on the first page and appends on later pages, and mListnenHistoryData swaps
 * the history items at the ViewModel's insert position.
 */
package com.ks.picturebooks.listui.uicomponent

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ks.frame.net.NetWorkStateManager
import com.ks.ktx.ext.dp2px
import com.ks.ktx.ext.gone
import com.ks.ktx.ext.visible
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.base.widget.BetterRecyclerView
import com.ks.picturebooks.listui.R
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter
import com.ks.picturebooks.listui.adapter.click.ClickHandler
import com.ks.picturebooks.listui.adapter.diff.DiffCallback
import com.ks.picturebooks.listui.adapter.headers.AdapterState
import com.ks.picturebooks.listui.adapter.headers.EmptyAttacher
import com.ks.picturebooks.listui.adapter.headers.HeaderAttacher
import com.ks.picturebooks.listui.adapter.headers.LoadmoreAttacher
import com.ks.picturebooks.listui.adapter.render.AdapterRenderIPItem
import com.ks.picturebooks.listui.adapter.scroll.ScrollHandler
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.bean.MainData
import com.ks.picturebooks.listui.bean.Page
import com.ks.picturebooks.listui.interfac.AdapterRenderHeaderInter
import com.ks.picturebooks.listui.utils.KsNotchJudge
import com.ks.picturebooks.listui.viewmodel.ListFrgViewModel
import com.ks.picturebooks.listui.viewmodel.RequestType
import com.ks.picturebooks.router.KsRouterHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *@Description : 上屏的列表 为纯列表
 */
class ListFragment : AbsFragment<ListFrgViewModel>() {

    /**
     * Raw RequestType index read from the arguments; getType turns it back into the enum, and
     * parseList and parseData receive it as it is.
     */
    var mType: Int? = null
    /**
     * Starts at 0 and is pre-incremented in onResume, so the check there passes on every resume,
     * including the first.
     */
    private var mResumeCount = 0

    /**
     * 刷新使用
     */
    var mIdString: String? = null
    var mFunHashMap: (() -> HashMap<String, String>)? = null

    /**
     * 总内容
     */
    lateinit var mListMultipleItemAdapter: ListMultipleAdapter

    /**
     * Paging state handed to getListData; onRefresh resets it, and isFirstPage decides whether a
     * result replaces or extends the list. Nothing in this class advances it.
     */
    val mPageInfo = PageInfo()

    /**
     * ViewModel
     */
    var mPublicViewModel: ListFrgViewModel? = null

    /**
     * Copied from the FIRST_OPEN argument and forwarded to getListData on every request.
     */
    private var isFirstOpen = false

    /**
     * 滚动处理器
     */
    private var mScrollHandler: ScrollHandler? = null

    /**
     * 一些区分标志位 为刷新控制使用
     */
    private var lastFreshMark = ""
    /**
     * Once true, adapterLeftPadding stops adding the notch padding and only resets it to 0.
     */
    var haveHeaderAttach = false // 是否走了头部附着

    /**
     * Handed to ListMultipleAdapter when initView builds it, so it must be set before initView
     * runs; newInstance sets it through setFirstFloorRender.
     */
    private var mFirstFloorRenderBlock: (() -> Unit)? = null

    companion object {
        /**
         * 传递的id值
         */
        const val IDSTRING = "IdString"

        /**
         * Stored as RequestType.index; getType maps a missing or unknown value to CardListType.
         */
        const val REQUESTTYPE = "RequestType"

        /**
         * Read in initViewModel; when it is absent the value is true, which selects the
         * activity-level ViewModel.
         */
        const val LIFESCOPEINACTIVITY = "LifeScopeInActivity"

        const val FIRST_OPEN = "FirstOpen"

        /**
         * Gates both emitDefaultData and save, so only the home-page list reads and writes the
         * offline cache.
         */
        const val ISFROM_HOMEPAGE = "isFromHomePage"//是否是首页

        /**
         * @param scrollBlock 滚动回调 不需要时可填入null
         * @param readyBlock 初始化初始数据及操作完成后的回调
         */
        @JvmStatic
        fun newInstance(
            idString: String,
            type: RequestType = RequestType.CardListType,
            lifeScopeInActivity: Boolean = true,
            scrollBlock: ((Float) -> Unit)? = null,
            readyBlock: (() -> Unit)? = null,
            initHeader: AdapterRenderHeaderInter? = null,
            isFirstOpen: Boolean = false,
            blockAnim: Boolean = false,
            isFromHomePage: Boolean = false,
            getIncludePage: (() -> HashMap<String, String>)? = null,
            firstFloorRender: (() -> Unit)? = null,
        ): ListFragment {
            // Only the id, the type and the three flags go into the arguments bundle; blockAnim,
            // getIncludePage and the callbacks are kept in fields through direct assignment and
            // the setters below.
            val listFrgCompent = ListFragment()
            listFrgCompent.mBlockAnim = blockAnim
            listFrgCompent.mFunHashMap = getIncludePage
            val bundle = Bundle().apply {
                putString(IDSTRING, idString)
                putInt(REQUESTTYPE, type.index)
                putBoolean(LIFESCOPEINACTIVITY, lifeScopeInActivity)
                putBoolean(FIRST_OPEN, isFirstOpen)
                putBoolean(ISFROM_HOMEPAGE, isFromHomePage)
            }
            listFrgCompent.arguments = bundle
            listFrgCompent.setInitHeader(initHeader)
            listFrgCompent.setScrollCallback(scrollBlock)
            listFrgCompent.setReadyCallback(readyBlock)
            listFrgCompent.setFirstFloorRender(firstFloorRender)
            return listFrgCompent
        }
    }

    private var mBlockScroll: ((Float) -> Unit)? = null

    private var mBlockReady: (() -> Unit)? = null

    private var mBlockAnim = false

    private var mInitHeader: AdapterRenderHeaderInter? = null

    private var mLifeScopeInActivity = true

    fun setInitHeader(adapterRenderHeaderInter: AdapterRenderHeaderInter?) {
        mInitHeader = adapterRenderHeaderInter
    }

    fun setScrollCallback(block: ((Float) -> Unit)?) {
        mBlockScroll = block
    }

    fun setReadyCallback(blockReady: (() -> Unit)?) {
        mBlockReady = blockReady
    }

    fun setFirstFloorRender(block: (() -> Unit)?) {
        mFirstFloorRenderBlock = block
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_list_component
    }

    /**
     * Clearing the mark makes isNeedFresh return true, because a real mark always contains "@", so
     * the first load always requests. onRefresh uses the lateinit adapter, so this must run after
     * initView has created it.
     */
    override fun initData() {
        lastFreshMark = ""
        onRefresh()
        mPublicViewModel = mViewModel
    }


    override fun onResume() {
        super.onResume()
        // Because of the pre-increment, historyByExistCardId runs on every resume, so the
        // ViewModel re-checks the listen history whenever the page comes back.
        if (++mResumeCount > 0) {
            mViewModel?.historyByExistCardId()
        }
        //恢复显示 功能型按钮
        if (mScrollHandler != null && mScrollHandler?.mImageViewArrow?.tag == "show") {
            mScrollHandler?.mImageViewArrow?.visible()
        }
    }

    override fun onPause() {
        super.onPause()
        //隐藏 功能型按钮
        if (mScrollHandler != null && mScrollHandler?.mImageViewArrow?.tag == "show") {
            mScrollHandler?.mImageViewArrow?.gone()
        }

    }

    /**
     * Creates the handler lazily, so onRefresh can reset mScrollSumX even if initView has not yet
     * wired the handler to the RecyclerView.
     */
    private fun getScrollHandler(): ScrollHandler? {
        if (mScrollHandler == null) {
            mScrollHandler = ScrollHandler()
        }
        return mScrollHandler
    }

    /**
     * 生成当前页面的唯一值 用于刷新 有可能不同Fragment需要重复刷新时候会用到
     * 用户id 年龄 id 值变化 则证明又需要刷新
     * 那么来了新请求 我再修改这个值作为对比是否刷新
     */
    private fun isNeedFresh(): Boolean {
        // The mark joins user id, age and list id, e.g. "42@5@abc"; with no logged-in user the
        // missing parts print as null, giving "null@null@abc". A true result also stores the mark,
        // so a second call with the same inputs returns false.
        val loginService = KsRouterHelper.loginProvider()
        val freshMark =
            "${loginService?.getUser()?.user?.userId}@${loginService?.getUser()?.user?.age}@$mIdString"
        if (freshMark != lastFreshMark) {
            lastFreshMark = freshMark
            return true
        }
        return false
    }

    /**
     * Resets the scroll sum, turns load more off until a result re-enables it, and restarts paging
     * before the new request.
     */
    private fun onRefresh() {
        getScrollHandler()?.mScrollSumX = 0
        mListMultipleItemAdapter.loadMoreModule.isEnableLoadMore = false
        mPageInfo.reset()

        // Re-reading the arguments here is what lets updateByIdType change id and type by editing
        // the bundle before calling onRefresh.
        arguments?.also {
            mIdString = it.getString(IDSTRING)
            val requestType = it.getInt(REQUESTTYPE)
            mType = requestType
            isFirstOpen = it.getBoolean(FIRST_OPEN)

            if (lifecycleScope != null) {
                // The mark is built on the IO dispatcher, and request runs back on Main because it
                // changes the adapter's state view.
                lifecycleScope?.launch(Dispatchers.IO) {
                    if (isNeedFresh()) {
                        withContext(Dispatchers.Main) {
                            Log.e("ListUi", "刷新---------------$mIdString")
                            request()
                        }
                    }
                }
            } else {
                if (isNeedFresh()) {
                    Log.e("ListUi", "刷新---------------$mIdString")
                    request()
                }
            }
        }
    }


    /**
     * Any value other than the three listed indexes, including null, falls back to CardListType.
     */
    private fun getType(): RequestType {
        return when (mType) {
            RequestType.CategorySearchType.index -> {
                RequestType.CategorySearchType
            }
            RequestType.AlbumContentList.index -> {
                RequestType.AlbumContentList
            }
            RequestType.VipListType.index -> {
                RequestType.VipListType
            }
            else -> {
                RequestType.CardListType
            }
        }
    }

    fun request() {
        // With a null or empty id nothing is requested, and the adapter keeps whatever it
        // currently shows.
        if (mIdString.isNullOrEmpty()) return

        //加载中展示
        if (mInitHeader == null) {
            // When a header was supplied the loading state is not shown, so the header stays
            // visible while data loads.
            adapterState(AdapterState.Loading)
        }

        mViewModel?.getListData(mPageInfo, mIdString!!, getType(), isFirstOpen)
    }


    override fun initView() {

        arguments?.let {
            mIdString = it.getString(IDSTRING)
            mType = it.getInt(REQUESTTYPE)
            isFirstOpen = it.getBoolean(FIRST_OPEN)
        }


        Log.e("ListUi", "ListFragment $this")
        requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)?.let { recyclerView ->
            //不管什么页面 都是使用多 item
            recyclerView.setHasFixedSize(true)//避免无效重绘
            //列表
            mListMultipleItemAdapter = ListMultipleAdapter(
                mutableListOf(),
                getLineNum(),
                this@ListFragment, mFirstFloorRenderBlock
            ).apply {
                // Each item covers spanSize of the 6 grid spans; a null spanSize, as on the
                // EmptyItem placeholder, takes 3, which is half of them.
                setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
                    //兼容 如最后出现的空
                    data[position].spanSize ?: 3
                }
                setDiffCallback(DiffCallback())
                animationEnable = true
                // The RecyclerView's own item animator is removed, so the only animation is the
                // adapter's ScaleIn on entry, and mBlockAnim turns that off.
                recyclerView.setItemAnimator(null)
                if (!mBlockAnim) setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)
            }

            val loadmoreAttacher = LoadmoreAttacher()
            activity?.let {
                // Load more just calls request(), so which page comes next depends on what
                // getListData does with mPageInfo.
                loadmoreAttacher.initLoadMore(
                    mListMultipleItemAdapter
                ) {
                    loadMore()
                }
            }

            // Six spans laid out horizontally, so the list scrolls sideways and spans stack across
            // its height.
            val manager = GridLayoutManager(
                recyclerView.context,
                6
            ).apply {
                orientation = GridLayoutManager.HORIZONTAL
            }

            recyclerView.layoutManager = manager

            activity?.let {
                //延迟添加头部
                mInitHeader?.let { header ->
                    addHeaderView(header, true)
                }
                //item内点击
                ClickHandler.clickHandle(recyclerView.context, this@ListFragment, mListMultipleItemAdapter)
                //滚动
                getScrollHandler()?.handler(
                    this@ListFragment,
                    recyclerView,
                    mBlockScroll
                ) {
                    //重新刷新
                    lastFreshMark = ""
                    // Clearing the mark forces onRefresh to request again, even when user and id
                    // are unchanged.
                    onRefresh()
                }
            }
            recyclerView.adapter = mListMultipleItemAdapter
            //首页
            emitDefaultData()
            // Posted so the ready callback runs after the current setup, including assigning the
            // adapter, has finished.
            recyclerView.post {
                mBlockReady?.invoke()
            }
        }

    }

    /**
     * 首页（无网络情况下）：当缓存为空时，发射默认数据源
     */
    private fun emitDefaultData() {
        var args = arguments
        if (args != null && args.getBoolean(ISFROM_HOMEPAGE)) {
            //无网 且无任何数据
            if (!NetWorkStateManager.isNetworkAvailable() && mListMultipleItemAdapter.data.isNullOrEmpty()) {
                context?.let {
                    mViewModel?.emitDefaultData(it)
                }
            }
        }
    }

    /**
     * 缓存数据
     */
    private fun save(mainData: MainData) {
        var args = arguments
        // updateRecyclerViewData calls this only for a non-empty first page, so the cache always
        // holds the latest first page.
        if (args != null && args.getBoolean(ISFROM_HOMEPAGE)) {
            context?.let {
                mViewModel?.save(it, mainData)
            }
        }
    }


    /**
     * @description 滑动到顶
     */
    fun scrollToPositionToZero() {
        requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)?.let { recyclerView ->
            recyclerView.scrollToPosition(0)
        }
    }


    /**
     * 单个header添加下 作为当前空间下的头部
     */
    fun addHeaderView(header: AdapterRenderHeaderInter, scrollToZero: Boolean) {
        requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)?.let { recyclerView ->
            recyclerView.postDelayed({
                activity?.let { act ->
                    HeaderAttacher.attach(
                        act,
                        requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView),
                        mListMultipleItemAdapter,
                        header
                    )
                    haveHeaderAttach = true
                    //处理 padding
                    val have = adapterLeftPadding(6)
                    if (scrollToZero && !have) {
                        requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)?.let { recyclerView ->
                            recyclerView.scrollToPosition(0)
                        }
                    }
                }
            }, 1)
        }
    }


    /**
     * 根据给定id与类型重新加载
     */
    fun updateByIdType(
        idString: String,
        type: RequestType,
        scrollToZero: Boolean = true
    ) {
        // The new id and type overwrite the current arguments; when there are no arguments,
        // nothing reloads and nothing scrolls.
        arguments?.apply {
            putString(IDSTRING, idString)
            putInt(REQUESTTYPE, type.index)
            //重新加载
            lastFreshMark = ""
            onRefresh()
            //滚回顶部
            if (scrollToZero)
                requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)?.post {
                    requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)?.scrollToPosition(0)
                }
        }
    }

    private fun loadMore() {
        request()
    }

    /**
     * Re-enables load more and shows the footer's failed state, so the user can retry the same
     * page.
     */
    private fun requestFail() {
        mListMultipleItemAdapter.loadMoreModule.isEnableLoadMore = true
        mListMultipleItemAdapter.loadMoreModule.loadMoreFail()
    }

    /**
     * 根据标记使用 Activity 或自身的 viewModel
     */
    override fun initViewModel(): ListFrgViewModel {

        /* 设置标记 使其Fragment中拿到的viewModel 为activity或者自己
        */
        mLifeScopeInActivity = arguments?.getBoolean(LIFESCOPEINACTIVITY) ?: true

        // True shares the activity's ListFrgViewModel; otherwise ViewModelProvider(this) scopes a
        // separate one to this fragment.
        return if (mLifeScopeInActivity) {
            getActivityViewModel(ListFrgViewModel::class.java)
        } else {
            ViewModelProvider(this)[ListFrgViewModel::class.java]
        }
    }

    override fun startObserve() {
        historyDataObserver()
        listDataOberser()
    }

    private fun isSame(historyListenList: MutableList<ListEntity>, newListenList: MutableList<ListEntity>): Boolean {
        // At each index only belongTitle, name, coverUrl, dataSource and rightDownLabel are
        // compared, so changes in other fields count as equal. Two empty lists are equal. Example:
        // old [A, B] and new [A, B'], where B' has a new coverUrl, gives false.
        if (historyListenList.size != newListenList.size) return false
        if (newListenList.size == 0) return true
        var isSame = true
        historyListenList.forEachIndexed { index, listEntity ->

            val entity1 = newListenList[index]
            if (listEntity != null && entity1 != null) {
                if (
                    listEntity.belongTitle != entity1.belongTitle
                    || listEntity.name != entity1.name
                    || listEntity.coverUrl != entity1.coverUrl
                    || listEntity.dataSource != entity1.dataSource
                    || listEntity.rightDownLabel != entity1.rightDownLabel
                ) {
                    isSame = false
                }
            }
        }
        return isSame
    }

    private fun historyDataObserver() {
        mViewModel?.mListnenHistoryData?.observe(viewLifecycleOwner) {
            // The result is cast to Page; a null result or a missing insert position ends handling
            // without any change.
            val mainData = it.showSuccess as Page?
            if (mainData != null) {
                var data = mListMultipleItemAdapter.data
                var insertPostion = mViewModel?.historyInsertPosition ?: return@observe
                if (mainData.componentType != null) {
                    if (!mainData.items.isNullOrEmpty()) {
                        val tempList = mutableListOf<ListEntity>().apply {
                            mViewModel?.parseList(this, mainData, haveVipTitle = false, mType)
                        }
                        var isHas = false
                        // Every listen-history item is removed from the backing list into tempHis
                        // before the new items go in, so the old block never stays next to the new
                        // one.
                        val iterator = data.iterator()
                        val tempHis = mutableListOf<ListEntity>()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (next.isListenHistory()) {
                                tempHis.add(next)
                                iterator.remove()
                                if (!isHas) isHas = true
                            }
                        }
                        if (!isHas) {
                            Log.e("ListUi", "存在数据 + ${tempList.size}")
                            //不存在 那么增量
                            if (mListMultipleItemAdapter.data.size > insertPostion)
                                mListMultipleItemAdapter.addData(insertPostion, tempList)
                        } else {
                            //存在 则替换
                            data.addAll(insertPostion, tempList)
                            //数据有变化才刷新
                            if (!isSame(tempHis, tempList)) {
                                mListMultipleItemAdapter.notifyDataSetChanged()
                            }
                        }

                        // The ViewModel receives tempList whenever the page has items, even when
                        // the insert above was skipped.
                        mViewModel?.replaceHistoryItems(tempList)
                    }
                }
            }
        }
    }


    override fun wrapView(): View? {
        return requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)
    }


    private fun listDataOberser() {
        mViewModel?.mListData?.observe(viewLifecycleOwner) {
            hideLoadingDialog()
            if (it.showError != null) {
                // A failed load clears the mark, so the next refresh (a reconnect) asks again.
                lastFreshMark = ""
                requestFail()
                // With items already shown, a failure keeps them and stops here. With an empty
                // list, handling continues, and a null success then shows the no-data state with a
                // retry click.
                if (mListMultipleItemAdapter.data.isNotEmpty()) return@observe
            }
            if (it.showSuccess == null) {
                renderRecyclerViewEnder(false, true)
            } else {
                (it.showSuccess as MainData?)?.let { mainData ->
                    //开始处理
                    mListMultipleItemAdapter.loadMoreModule.isEnableLoadMore = true
                    val mutableList = mutableListOf<ListEntity>()
                    // parseData fills mutableList on the IO dispatcher, and every adapter change
                    // happens after switching back to Main.
                    lifecycleScope?.launch(Dispatchers.IO) {
                        //更新数据
                        mViewModel?.parseData(mainData, mutableList, mType)
                        withContext(Dispatchers.Main) {
                            var haveData = false
                            var isHaveNext = true
                            if (mutableList.size > 0) {
                                haveData = true
                                adapterState(AdapterState.HaveData)
                                updateRecyclerViewData(mutableList, mainData)
                                // isHaveNext is taken from the page only when items were parsed;
                                // otherwise it stays true.
                                isHaveNext = mainData.isHaveNext()
                            } else {
                                //有头部且为首页时 添加一条占位数据
                                if (mListMultipleItemAdapter.hasHeaderLayout() && mPageInfo.isFirstPage()) {
                                    mutableList.add(ListEntity().apply {
                                        componentType = ListEntity.EmptyItem
                                        dataSource = 1
                                    })
                                }
                                updateRecyclerViewData(mutableList, mainData)
                            }
                            renderRecyclerViewEnder(haveData, isHaveNext)
                        }
                    }
                }
            }
        }
    }

    /**
     * @param spanSize 第一条数据的spanSize
     */
    private fun adapterLeftPadding(spanSize: Int?) : Boolean{//刘海屏下 根据spanSize及是否附着头部 调整左侧padding

        // Becomes true only when this call adds the padding, which also scrolls back to position
        // 0.
        var haveChange = false

        val hasNotch = KsNotchJudge.hasNotchInScreen(activity)
        Log.e("ListUi", "刘海屏幕$hasNotch")
        // Without a notch the padding is never changed and the result is false.
        if (!hasNotch) {
            return  haveChange
        }
        requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)?.let { recyclerView ->
            if (spanSize ?: 6 < 6 && !haveHeaderAttach) {
                val padding = recyclerView.dp2px(25)
                if (recyclerView.paddingLeft != padding) {
                    recyclerView.setPadding(
                        padding,
                        recyclerView.paddingTop,
                        recyclerView.paddingRight,
                        recyclerView.paddingBottom
                    )
                    recyclerView.scrollToPosition(0)
                    haveChange = true
                }
            } else {
                if (recyclerView.paddingLeft != 0) {
                    recyclerView.setPadding(
                        0,
                        recyclerView.paddingTop,
                        recyclerView.paddingRight,
                        recyclerView.paddingBottom
                    )
                }
            }
        }
        return haveChange
    }

    /**
     * 更新数据
     */
    fun updateRecyclerViewData(changeData: MutableList<ListEntity>, mainData: MainData) {

        // A first page replaces the list, sets the padding from its first item, is cached, and
        // restarts maindataList with just this page; later pages append to both. An empty first
        // page clears the list but leaves the cache and maindataList unchanged.
        if (mPageInfo.isFirstPage()) {
            mListMultipleItemAdapter.setList(changeData)
            if (!changeData.isNullOrEmpty()) {
                adapterLeftPadding(changeData[0].spanSize)
                //保存
                save(mainData)
                mViewModel?.maindataList?.clear()
                mViewModel?.maindataList?.add(mainData)
            }
        } else {
            mListMultipleItemAdapter.addData(changeData)
            mViewModel?.maindataList?.add(mainData)
        }

        Log.e("ListUi", "刷新list适配器" + mPageInfo.isFirstPage())
    }

    /**
     * 处理请求结束 recyclerview
     * @param hasData 是否拿到了数据
     * @param isHaveNext 是否有下面的数据
     */
    fun renderRecyclerViewEnder(hasData: Boolean, isHaveNext: Boolean) {
        // No data with an empty list shows NoData, whose click forces a reload; no data with items
        // shown ends load more; data without a next page ends load more; otherwise load more
        // completes and stays open.
        if (!hasData) { //没数据情况
            if (mListMultipleItemAdapter.data.isNullOrEmpty()) {
                adapterState(AdapterState.NoData, View.OnClickListener {
                    lastFreshMark = ""
                    onRefresh()
                })
            } else {
                //数据不为空 则结束加载更多
                mListMultipleItemAdapter.loadMoreModule.loadMoreEnd()
            }
        } else {
            if (!isHaveNext) {
                mListMultipleItemAdapter.loadMoreModule.loadMoreEnd()
            } else {
                //可以加载
                mListMultipleItemAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    /**
     * adapter状态更新
     */
    private fun adapterState(state: AdapterState, clickCallback: View.OnClickListener? = null) {
        // Does nothing once the fragment has no activity.
        activity?.let { act ->
            EmptyAttacher.stateRun(
                act,
                requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView),
                mListMultipleItemAdapter,
                state,
                clickCallback
            )
        }
    }

    /**
     * 用户状态变化通知
     */
    fun setVipStatus() {
        mListMultipleItemAdapter?.setVipStatus()
    }

    /**
     * 释放IP相关资源
     */
    fun releaseIpHeaderResource() {
        mListMultipleItemAdapter.releaseIpHeaderResource()
    }

    /**
     * Once the view is torn down, its child views are removed and the adapter frees its IP header
     * resources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<BetterRecyclerView>(R.id.mRecyclerView)?.removeAllViews()
        //移除头部资源
        releaseIpHeaderResource()
    }

    private fun getLineNum(): Int {
        // Fixed value 2, passed into the ListMultipleAdapter constructor.
        return 2
    }

    override fun clipToWrapPadding(): Boolean {
        return false
    }

    fun getAdapterRenderIPItem(): AdapterRenderIPItem? {
        // Returns the first value that the map iteration yields, or null when the map is null or
        // empty.
        var adapterRenderIPItem: AdapterRenderIPItem? = null
        if(mListMultipleItemAdapter.ipHodlersMaps!=null){
            for ((key, ipHodlersItem) in mListMultipleItemAdapter.ipHodlersMaps!!) {
                adapterRenderIPItem=ipHodlersItem
                break
            }
        }
        return adapterRenderIPItem
    }

    fun isOpenShowLoading(): Boolean {
        return false
    }
}
