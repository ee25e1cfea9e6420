package com.ks.picturebooks.listui.viewmodel

import android.content.Context
import android.util.Log
import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.kvlight.KsDataStore
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.bean.MainData
import com.ks.picturebooks.listui.bean.Page
import com.ks.picturebooks.listui.repository.ListDataRepository
import com.ks.picturebooks.listui.uicomponent.PageInfo
import javax.inject.Inject
import kotlin.random.Random

class ListFrgViewModel
@Inject
constructor() : BaseViewModel() {
    val mListData = UnPeekLiveData<BaseUiModel<MainData>>()
    val mListnenHistoryData = UnPeekLiveData<BaseUiModel<Page>>()
    var maindataList = mutableListOf<MainData>()
    var historyInsertPosition :Int? = null
    internal var mListeningHistoryCardId: String? = null
    fun emitDefaultData(context: Context) {
        launchOnIO {
            try {
                // 读取本地缓存的首页数据
                KsDataStore.read<MainData>("homeDataFlow") { data ->
                    mListData.postValue(BaseUiModel(showSuccess = data))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
    fun save(context: Context,data: MainData) {
        launchOnIO {
            saveData(data)
        }
    }

    fun getListData(
        pageInfo: PageInfo,
        idString: String,
        type: RequestType,
        firstOpen: Boolean,
    ) {
        getList(pageInfo, idString,  type,firstOpen)
    }

    private fun getList(
        pageInfo: PageInfo,
        idString: String,
        type: RequestType,
        isFirstOpen: Boolean = false
    ) {
        launchOnIO {
            val userResult = ListDataRepository.getListData(pageInfo, idString, type, isFirstOpen)
            if (userResult is KsResult.Success) {
                // A home request replaces all stored pages. Other request types append, so
                // getCardSort sees every page loaded so far.
                if (type == RequestType.HomeType) {
                    if (maindataList.isNotEmpty()) {
                        maindataList.clear()
                    }
                }
                maindataList.add(userResult.data)

                listenHistory(userResult, pageInfo, type)
                mListData.postValue(BaseUiModel(showSuccess = userResult.data))
                // Only the first page triggers a preload of the next one.
                if (pageInfo.isFirstPage) {
                    preloadNextPage(
                        pageInfo, idString, type
                    )
                }
            }
        }
    }

    /**
     * 监听一次
     */
    internal fun listenHistory(
        userResult: KsResult.Success<MainData>, pageInfo: PageInfo, type: RequestType
    ) {
        // Listening history is loaded once, and only for the first page of a card list.
        if (pageInfo.isFirstPage  && type ==RequestType.CardListType){
            launchOnIO { loadListenHistory(userResult,this@ListFrgViewModel) }
        }
    }
    internal suspend fun innerHistoryByExistCardId(){
        // Nothing is requested until a history card id has been set.
        mListeningHistoryCardId?.let {
      val result = ListDataRepository.getCardContent(it)
                if (result is KsResult.Success ) {
                    mListnenHistoryData.postValue(BaseUiModel(showSuccess = result.data))
                }
           }
    }
    fun historyByExistCardId(){

        launchOnIO {
            Log.e("ListFrgViewModel", "进来了- 查询 播放历史")
            innerHistoryByExistCardId()
        }
    }
    /**
     * 预加载 下一页
     */
    internal suspend fun preloadNextPage(
        pageInfo: PageInfo,
        idString: String,
        type: RequestType
    ) {
        launchOnIO {
            loadNextPage(
                pageInfo, type, idString
            )
        }
    }

    /**
     * @param haveVipTitle 是否有 Vip 标题
     * 解析分页中的item
     */
    fun parseList(
        mutableList: MutableList<ListEntity>,  page: Page,haveVipTitle:Boolean,mType: Int?
    ) {
        page.items?.apply {
            val fullList = this
            for (i in this.indices) {
                val element = this[i]
                // Each item is changed in place to carry its page's component type, data source,
                // card id and page reference.
                element.also {
                    it.componentType = page.componentType
                    it.dataSource = page.dataSource
                    it.cardId = page.cardId
                    it.ralativePage = page
                }
                mutableList.add(element)
            }
            // Category search results are never padded to an even count.
            if (mType !=null && mType == RequestType.CategorySearchType.index){
                //不填充
            }else{
                fillEmptyHole(pageItems =fullList,page =page ,mutableList )
            }
            // 标题 边距
            titleMarginLogic(fullList, page,haveVipTitle)
        }
    }

    /**
     * 数量为奇数时补一个占位项
     * @param pageItems 分页中的数据
     */
    private fun fillEmptyHole(pageItems: MutableList<ListEntity>, page: Page, mutableList: MutableList<ListEntity>) {
        val size = pageItems.size
        // Only an odd count needs the filler. For example, 5 items become 6, so paired layouts end
        // without a gap.
        if (size % 2 == 0) {
            return
        }
        val componentType = page.componentType ?: return
        if (componentType !in listOf(1, 2, 3, 5, 6)) {
            return
        }
        // The filler uses component type 102 instead of the page's own type. It is added to both
        // lists so the page items and the flat list stay the same length.
        val entity = createRandomEntity(page, 102)
        /**
         * 总的集合 添加
         */
        mutableList.add(entity)
        pageItems.add(entity)
    }

    /**
     *
     * 标题 边距
     * @param list分页中的数据
     * @param page page 对象
     */
    private fun titleMarginLogic(list: MutableList<ListEntity>, page: Page,haveVipTitle:Boolean) {
        // Only index 0 takes the title. Depending on its span size, the entities beside it on the
        // first row also get their own left margin.
        var i = 0
        val size = list.size
        while (i < size) {
            val i1 = i + 1
            // 获取数据
            val entity = list[i]
            entity.apply { belongTitle = page.title }
            // 第一条数据
            if (i == 0) {
                if (!page.title.isNullOrEmpty() && !haveVipTitle) {
                    entity.parentTitleForShow = page.title
                    entity.itemLeftMarginSelf = true
                    // 混合布局
                    if (list[i].spanSize == 3) {
                        if (i1 < list.size) {
                            list[i1].itemLeftMarginSelf = true
                        }
                    }
                    // 单图布局 双图布局 双跨度 2 3
                    if (list[i].spanSize == 2) {
                        if (i1 < list.size) {
                            list[i1].itemLeftMarginSelf = true
                        }
                        val i2 = i1 + 1
                        if (i2 < list.size) {
                            list[i2].itemLeftMarginSelf = true
                        }
                    }
                }
            }
            i = i1
        }
    }

    /**
     * 解析数据
     */
    fun parseData(mainData: MainData, mutableList: MutableList<ListEntity>, mType: Int?) {
        var startTime = System.currentTimeMillis()
        for (page in mainData.pageList ?: emptyList()) {
            // Pages without a component type fall back to type 1 and data source 1. After this,
            // the null check below always passes.
            if (page.componentType == null ){
                page.apply {  componentType  = 1 }
                page.apply {  dataSource  = 1 }
            }
            if (page.componentType != null) {
                // 存在一个 有标题的现象
                val  haveVipTitle = mType !=null && mType == RequestType.VipListType.index && !page.title.isNullOrEmpty() && !page.items.isNullOrEmpty()
                if (haveVipTitle) {
                    val item= ListEntity().apply {
                        parentTitleForShow =page.title
                        componentType = 103
                    }
                 item?.let { vipTitle->
                     mutableList.add(vipTitle)
                 }
                }
                if (page.isListenHistory){
                    // Records the flat-list index where history items start, before any of them
                    // are added.
                    historyInsertPosition = mutableList.size
                    Log.e("ListFrgViewModel", "插入历史记录 位置$historyInsertPosition")
                    if (page.items.isNullOrEmpty()) {
                        // When the history page arrives empty, the last history card that was
                        // posted is used in its place.
                        mListnenHistoryData.value?.showSuccess?.items?.let {
                            mutableList.addAll(it)
                        }
                    }
                    parseList(mutableList, page,haveVipTitle,mType)
                }else if (page.isIpAccompany) {
                    ListEntity().also {
                        it.componentType = page.componentType
                        it.parentTitleForShow = page.title
                        it.itemLeftMarginSelf = false
                        it.dataSource = page.dataSource
                        it.cardId = page.cardId
                        it.belongTitle = page.title  //表明自己的归属
                        it.apply {
                            ralativePage = page
                        }
                        mutableList.add(it)
                    }
                } else if (page.isThreeType && ( page.items?.size ?:0) >0) {
                    ListEntity().also {
                        it.componentType = page.componentType
                        it.parentTitleForShow = page.title
                        // 如果有自己添加的头  这个肯定是false
                        it.itemLeftMarginSelf = !page.title.isNullOrEmpty() && (!haveVipTitle)//ip 头
                        it.dataSource = page.dataSource
                        it.cardId = page.cardId
                        it.belongTitle = page.title  //表明自己的归属
                    it.apply {
                            ralativePage = page
                        }
                        mutableList.add(it)
                    }
                    page.items?.apply {
                        if (!haveVipTitle) {
                            get(0).parentTitleForShow = page.title
                        }
                        // 不足三个封面时补齐
                        if (size == 1) {
                            page.items?.add(createRandomEntity(page))
                            page.items?.add(createRandomEntity(page))
                        } else if (size == 2) {
                            page.items?.add(createRandomEntity(page))
                        }
                        titleMarginLogic(this, page,haveVipTitle)
                    }
                } else {
                    parseList(mutableList, page,haveVipTitle,mType)
                }
            }
        }
        Log.e("ListFrgViewModel", "解析数据  耗时   = ${System.currentTimeMillis() - startTime}")
    }

    private fun createRandomEntity(page: Page, componentType: Int? = null): ListEntity {
        return ListEntity().also {
            it.componentType = componentType ?: page.componentType
            // 插入 子标题 为空
            it.parentTitleForShow = ""
            // 随机占位封面序号
            val value = Random.nextInt(0, 3)
            it.coverUrl = value.toString()
            it.cardId = page.cardId
            it.belongTitle = page.title
        }
    }
    // Returns a 1-based "page-item" position counted across every loaded MainData. IP-accompany
    // pages still advance the page counter, but their items are never searched. For example, the
    // third item of the second page gives "2-3". When no name matches, the last counters reached
    // are returned. An empty or null name gives "-".
    fun getCardSort(cardId:String?,entryName : String?) : String{
        if (entryName.isNullOrEmpty()){
            return "-"
        }
        var indexA =0
        var indexB = 0
        maindataList.forEach { mainData->
            mainData.pageList?.forEach {  entity->
                indexA++
                if (!entity.isIpAccompany) {
                    // The item counter restarts for each searched page, so the second number is
                    // the position within that page only.
                    indexB=0
                    entity.items?.forEach { innerEntity ->
                        indexB++
                        if (entryName ==innerEntity?.name){
                            return "${indexA}-${indexB}"
                        }
                    }
                }
            }
        }
        return "${indexA}-${indexB}"
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the stored pages together with the view model.
        maindataList.clear()
    }

    /**
     * @param listListened 替换
     */
    fun replaceHistoryItems(listListened: MutableList<ListEntity>) {
     // Only the first listening-history page is replaced. The return ends the whole method, not
     // just the inner loop.
     maindataList.forEach { mainData ->
        mainData.pageList?.forEach { page->
            if (page.isListenHistory){
                page.items = listListened
                return
            }
        }
     }
    }

}
