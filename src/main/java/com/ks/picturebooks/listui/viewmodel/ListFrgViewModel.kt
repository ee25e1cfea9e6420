/*
 * Turns paged card data (MainData holding Pages, each holding ListEntity items) into one flat row
 * list for a list screen, and keeps home-page and listening-history state. Loads start from
 * getListData, which launches loadListPage on an IO coroutine; parseData walks the pages and
 * either adds a single row for a whole card or hands the page to parseList. parseList stamps card
 * fields onto each item, pads odd counts with fillEmptyHole and sets title and margin flags in
 * titleMarginLogic. maindataList is read by getCardSort and replaceHistoryItems. The last value
 * posted to mListnenHistoryData is what parseData inserts for an empty history card, so that value
 * must be posted before parseData runs.
 */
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

/**
 * Hard-coded JSON in the shape of MainData: a pageList of cards, each with cardId, componentType,
 * dataSource and items that carry a router, followed by hasNext and pageNo.
 */
const val HomeFirstPage= "{\"pageList\":[{\"cardId\":9,\"componentType\":7,\"dataSource\":1,\"style\":{\"ipState\":3},\"items\":[{\"name\":\"字卡翻翻看\",\"coverUrl\":\"https://cdn-image-01.appfun.example/image/6f981dd2-560b-4f52-9d7d-4fa1bee89f3c_info_w=111_h=111_s=5937.png\",\"router\":{\"params\":{\"url\":\"http://gm.appfun.example/turnover/\"},\"page\":\"Web\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"词语消消乐\",\"coverUrl\":\"https://cdn-image-01.appfun.example/image/09070d4b-7e42-46af-b3bd-1d28f8b5d317_info_w=111_h=111_s=5191.png\",\"router\":{\"params\":{\"url\":\"http://gweixin.storyweb.example/frequent/eliminationBubble/gtest/loading\"},\"page\":\"Web\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"小小识字园\",\"coverUrl\":\"https://cdn-image-01.appfun.example/image/2aa127e4-acfe-4e02-9129-2ccb9f995eae_info_w=111_h=111_s=3371.png\",\"router\":{\"params\":{\"url\":\"http://gm.appfun.example/learn-words/\"},\"page\":\"Web\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":11,\"title\":\"最近在听\",\"componentType\":1,\"dataSource\":2,\"items\":[]},{\"cardId\":14,\"componentType\":4,\"dataSource\":1,\"items\":[{\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/c32b4565-08e4-4a2a-b12c-4b13c394749e_info_w=690_h=784_s=502790.png\",\"router\":{\"params\":{\"albumId\":976736681},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":15,\"title\":\"绘本推荐\",\"componentType\":1,\"dataSource\":1,\"items\":[{\"name\":\"小驴托托系列\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/3e4a4c9d-da00-4f94-8478-bd6ea1a939a0.jpg\",\"router\":{\"params\":{\"albumId\":588770669},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"安吉莉娜\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/8bf6fc64-c1ca-4a3a-8d3c-ff3b5e466654.jpg\",\"router\":{\"params\":{\"albumId\":813313108},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"大脚丫\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/ddd7b4c0-7cf9-46a7-98d3-3d60b4309425.jpg\",\"router\":{\"params\":{\"albumId\":730160430},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"好厉害的车\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/f4ff4a2f-4a89-4c5d-8a84-87f658f329c0.jpg\",\"router\":{\"params\":{\"albumId\":329863615},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":25,\"title\":\"习惯养成\",\"componentType\":1,\"dataSource\":1,\"items\":[{\"name\":\"不洗手的战争\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/562e3028-5e4f-4f6c-b263-ad7bf7aa2c52.jpg\",\"router\":{\"params\":{\"albumId\":247231171},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"放屁的秘密系列\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/b1e55c95-4c75-4086-8cf0-02e8499b57b6.jpg\",\"router\":{\"params\":{\"albumId\":1054764374},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"拖拖拉拉国\",\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/38125794-ae3f-427d-ba1e-fce039d43d87.png\",\"router\":{\"params\":{\"albumId\":896656401},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"宫西达也恐龙系列\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/c9027f4a-6d45-41c4-b16e-f3f3ac84d9f0.jpg\",\"rightUpLabel\":1,\"router\":{\"params\":{\"albumId\":629111298},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":26,\"componentType\":4,\"dataSource\":1,\"items\":[{\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/story-100085-450-450.png\",\"router\":{\"params\":{\"albumId\":491280335},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":27,\"title\":\"睡前陪伴\",\"componentType\":3,\"dataSource\":1,\"items\":[{\"name\":\"你是我的小天使\",\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/d44d8030-4448-4011-a5ea-555b10e30ebb.png\",\"router\":{\"params\":{\"albumId\":379813643},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"小熊·小睡仙\",\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/12a1415b-2e05-4e0d-b006-648707653019_info_w=564_h=394_s=58621.jpg\",\"router\":{\"params\":{\"albumId\":812190451},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]},{\"cardId\":29,\"componentType\":1,\"dataSource\":1,\"items\":[{\"name\":\"不睡觉世界冠军\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/story-100036-450-450.png\",\"router\":{\"params\":{\"audioId\":701112527,\"albumId\":841480521},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"小兔子睡不着\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/2f50b01a-e0ca-479a-874a-d9c9c63f1915.png\",\"router\":{\"params\":{\"albumId\":834989482},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"月亮精灵\",\"coverUrl\":\"https://cdn.storybox.example/kstory/ablum/image/ae4c331d-5acc-4052-ad48-9d95c89e5999_info_w=450&h=450.PNG\",\"router\":{\"params\":{\"albumId\":501432613},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}},{\"name\":\"花园小象波米诺\",\"coverUrl\":\"https://cdn.storybox.example/kstory/story/image/8eff4ab2-f12e-4034-b82f-234cf0e4b20d.jpg\",\"router\":{\"params\":{\"albumId\":1006409132},\"page\":\"AudioPlayer\",\"source\":\"api\",\"needLogin\":false}}]}],\"hasNext\":false,\"pageNo\":1}"

class ListFrgViewModel
@Inject
constructor() : BaseViewModel() {
    val mListData = UnPeekLiveData<BaseUiModel<MainData>>()
    // Written by innerHistoryByExistCardId with the fetched card content; parseData reads its
    // current value to fill a history card that arrived without items.
    val mListnenHistoryData = UnPeekLiveData<BaseUiModel<Page>>()
    // Pages that getCardSort searches and replaceHistoryItems edits; onCleared empties it.
    var maindataList = mutableListOf<MainData>()
    // Index in the flat list where the history card's rows begin, set by parseData; stays null
    // until a history page has been parsed and is not reset by a later parse that has none.
    var historyInsertPosition :Int? = null
    // Card id fetched by innerHistoryByExistCardId; while it is null that method does nothing.
    internal var mListeningHistoryCardId: String? = null
    // Reads the string cached under "homeDataFlow", the key saveData writes, and passes it to a
    // DefaultDataSaver bound to this ViewModel; any exception is printed and swallowed, so a
    // failed read leaves the state unchanged.
    fun emitDefaultData(context: Context) {
        launchOnIO {
            try {
                // 读取本地缓存的首页数据
                KsDataStore.read<String>("homeDataFlow", DefaultDataSaver(this@ListFrgViewModel)::invoke)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
    // Persists data through saveData on an IO coroutine, so emitDefaultData can read it back
    // later.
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

    // Returns as soon as the coroutine is launched; results arrive through whatever loadListPage
    // does.
    private fun getList(
        pageInfo: PageInfo,
        idString: String,
        type: RequestType,
        isFirstOpen: Boolean = false
    ) {
        launchOnIO {
            loadListPage(pageInfo, idString, type, isFirstOpen)
        }
    }

    /**
     * 监听一次
     */
    internal fun listenHistory(
        userResult: KsResult.Success<MainData>, pageInfo: PageInfo, type: RequestType
    ) {
        // Only the first page of a card-list request starts a history load; later pages and every
        // other request type are ignored.
        if (pageInfo.isFirstPage()  && type ==RequestType.CardListType){
            launchOnIO { loadListenHistory(userResult) }
        }
    }
    // Fetches the history card by its stored id and posts the result only on Success; a failure
    // leaves the previous history value in place.
    internal suspend fun innerHistoryByExistCardId(){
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
        // Starts a new coroutine rather than suspending, so this returns once the load has
        // started, not when it finishes.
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
        // A null item list adds nothing and skips both padding and margins.
        page.items?.apply {
            // Same list object as page.items, so the filler that fillEmptyHole adds also lands in
            // the page.
            val fullList = this
            for (i in this.indices) {
                val element = this[i]
                element.also {
                    // Each row records its card's type, source, id and page so that it can be
                    // rendered and traced once it sits in the flat list.
                    it.componentType = page.componentType
                    it.dataSource = page.dataSource
                    it.cardId = page.cardId
                    it.ralativePage = page
                }
                mutableList.add(element)
            }
            // Category search results are left unpadded; every other type goes through
            // fillEmptyHole.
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
        // Even counts, zero included, need no filler. For 3 SquareItem items the flat list gets 3
        // rows plus 1 placeholder, and page.items grows to 4.
        if (size % 2 == 0) {
            return
        }
        val componentType = page.componentType ?: return
        // Only these five grid-like types are padded; other component types keep an odd count.
        if (componentType !in listOf(ListEntity.SquareItem, ListEntity.RoundItem, ListEntity.HorizontalGraph,
                ListEntity.PictureBook, ListEntity.VideoItem)) {
            return
        }
        // The filler uses component type PlaceHolderItem instead of the page's own type. It is
        // added to both lists so the page items and the flat list stay the same length.
        val entity = createRandomEntity(page, ListEntity.PlaceHolderItem)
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
        // Every item gets the page title as belongTitle, but only the first item can take the
        // visible title and margin flags, and only when the page has a title and no VIP title row
        // was added for it.
        var i = 0
        val size = list.size
        while (i < size) {
            val next = i + 1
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
                        if (next < list.size) {
                            list[next].itemLeftMarginSelf = true
                        }
                    }
                    // 单图布局 双图布局 双跨度 2 3
                    if (list[i].spanSize == 2) {
                        if (next < list.size) {
                            list[next].itemLeftMarginSelf = true
                        }
                        val afterNext = next + 1
                        if (afterNext < list.size) {
                            list[afterNext].itemLeftMarginSelf = true
                        }
                    }
                }
            }
            i = next
        }
    }

    /**
     * 解析数据
     */
    fun parseData(mainData: MainData, mutableList: MutableList<ListEntity>, mType: Int?) {
        // Used only to log the elapsed milliseconds at the end.
        var startTime = System.currentTimeMillis()
        // A null pageList yields no rows.
        for (page in mainData.pageList ?: emptyList()) {
            // Pages without a component type fall back to SquareItem and data source 1. After
            // this, the null check below always passes.
            if (page.componentType == null ){
                page.apply {  componentType  = ListEntity.SquareItem }
                page.apply {  dataSource  = 1 }
            }
            if (page.componentType != null) {
                // 存在一个 有标题的现象
                val  haveVipTitle = mType !=null && mType == RequestType.VipListType.index && !page.title.isNullOrEmpty() && !page.items.isNullOrEmpty()
                if (haveVipTitle) {
                    val item= ListEntity().apply {
                        parentTitleForShow =page.title
                        componentType = ListEntity.VipTitleItem
                    }
                 item?.let { vipTitle->
                     mutableList.add(vipTitle)
                 }
                }
                if (page.isListenHistory()){
                    // The flat list's size at this point is the index that the history page's
                    // first row will take.
                    historyInsertPosition = mutableList.size
                    Log.e("ListFrgViewModel", "插入历史记录 位置$historyInsertPosition")
                    // The cached history items are added as they are, without the card stamping
                    // that parseList applies; parseList then adds nothing, because the page's own
                    // items are empty.
                    if (page.items.isNullOrEmpty()) {
                        mListnenHistoryData.value?.showSuccess?.items?.let {
                            mutableList.addAll(it)
                        }
                    }
                    parseList(mutableList, page,haveVipTitle,mType)
                }else if (page.isIpAccompany()) {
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
                } else if (page.isThreeType() && ( page.items?.size ?:0) >0) {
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
                            // One cover gets two placeholders and two covers get one, so the card
                            // always shows three. These placeholders keep the page's own component
                            // type, unlike the filler that fillEmptyHole adds.
                            page.items?.add(createRandomEntity(page))
                            page.items?.add(createRandomEntity(page))
                        } else if (size == 2) {
                            page.items?.add(createRandomEntity(page))
                        }
                        titleMarginLogic(this, page,haveVipTitle)
                    }
                } else {
                    // All remaining pages, including a three-type card with no items, go through
                    // parseList.
                    parseList(mutableList, page,haveVipTitle,mType)
                }
            }
        }
        Log.e("ListFrgViewModel", "解析数据  耗时   = ${System.currentTimeMillis() - startTime}")
    }

    // The placeholder's coverUrl is the string "0", "1" or "2", an index for a placeholder image
    // rather than a URL. Its empty parentTitleForShow keeps it from showing a subtitle.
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
    // Returns the 1-based "card-item" position of the first item whose name equals entryName,
    // counting cards across every entry of maindataList. A match on the 2nd item of the 3rd card
    // gives "3-2". IP accompany cards raise the card count, but their items are not searched and
    // the item count is not reset for them. An empty name returns "-". With no match, the result
    // is the total card count and the item count of the last card searched.
    fun getCardSort(cardId:String?,entryName : String?) : String{
        if (entryName.isNullOrEmpty()){
            return "-"
        }
        var indexA =0
        var indexB = 0
        maindataList.forEach { mainData->
            mainData.pageList?.forEach {  entity->
                indexA++
                if (!entity.isIpAccompany()) {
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
        // Drops the retained pages when the ViewModel is cleared.
        maindataList.clear()
    }

    /**
     * @param listListened 替换
     */
    fun replaceHistoryItems(listListened: MutableList<ListEntity>) {
     // Replaces the items of the first history page found and then returns from the whole method,
     // so at most one page changes. Without a history page nothing happens.
     maindataList.forEach { mainData ->
        mainData.pageList?.forEach { page->
            if (page.isListenHistory()){
                page.items = listListened
                return
            }
        }
     }
    }

}
