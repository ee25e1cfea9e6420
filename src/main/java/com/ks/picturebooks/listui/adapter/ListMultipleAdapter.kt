/*
 * Drives a multi-type list: each ListEntity's view type picks a layout at construction and a
 * renderer at bind time, with load-more support from the library. Most types use shared static
 * renderers. Each IP cell instead gets its own AdapterRenderIPItem, cached by view holder hash so
 * it can keep per-holder state. setVipStatus pushes the current login VIP flag into those cached
 * renderers. releaseIpHeaderResource frees them and empties the cache, after which new binds
 * create fresh renderers.
 */
package com.ks.picturebooks.listui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.picturebooks.listui.adapter.render.AdapterRenderEmptyItem
import com.ks.picturebooks.listui.adapter.render.AdapterRenderIPItem
import com.ks.picturebooks.listui.adapter.render.AdapterRenderPlaceHolderItem
import com.ks.picturebooks.listui.adapter.render.AdapterRenderRatioItem
import com.ks.picturebooks.listui.adapter.render.AdapterRenderThreeTypeItem
import com.ks.picturebooks.listui.adapter.render.AdapterRenderVipTitleItem
import com.ks.picturebooks.listui.bean.AdapterUIType
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.uicomponent.ListFragment
import com.ks.picturebooks.router.KsRouterHelper

class ListMultipleAdapter(
    data: MutableList<ListEntity>,
    private val lineNum: Int = 1,
    private val inFragment: ListFragment? = null,
    private val firstFloorRenderBlock: (() -> Unit)? = null
) :
    BaseMultiItemQuickAdapter<ListEntity, BaseViewHolder>(data),
    LoadMoreModule {

    /**
     * Keyed by view holder hashCode; LinkedHashMap keeps insertion order, so setVipStatus and
     * release walk renderers in creation order.
     */
    val ipHodlersMaps = LinkedHashMap<Int, AdapterRenderIPItem>()
    /**
     * Makes firstFloorRenderBlock run only once, on the first bind of any cell.
     */
    private var isFirstRenderCell = true

    /**
     * Registers one layout per view type index; convert handles the same six indices.
     */
    init {
        addItemType(
            AdapterUIType.AdapterUiItem.index,
            AdapterRenderRatioItem.relatedLayout()
        )

        addItemType(
            AdapterUIType.AdapterIPItem.index,
            AdapterRenderIPItem.relatedLayout()
        )

        addItemType(
            AdapterUIType.AdapterEmptyItem.index,
            AdapterRenderEmptyItem.relatedLayout()
        )

        addItemType(
            AdapterUIType.AdapterPlaceHolderItem.index,
            AdapterRenderPlaceHolderItem.relatedLayout()
        )
        addItemType(
            AdapterUIType.AdapterVipTitleItem.index,
            AdapterRenderVipTitleItem.relatedLayout()
        )
        addItemType(
            AdapterUIType.AdapterThreeUiItem.index,
            AdapterRenderThreeTypeItem.relatedLayout()
        )
        ipHodlersMaps.clear()
        //--- AdapterRenderThreeTypeItem 加入点击埋点逻辑
        AdapterRenderThreeTypeItem.clickSet(this)
    }

    override fun convert(helper: BaseViewHolder, item: ListEntity) {

        // Fires on the first bind regardless of item type; later binds skip it.
        if (isFirstRenderCell) {
            isFirstRenderCell = false
            firstFloorRenderBlock?.invoke()
        }

        when (helper.itemViewType) {
            AdapterUIType.AdapterUiItem.index -> {
                AdapterRenderRatioItem.render(helper, item, lineNum)
            }
            AdapterUIType.AdapterPlaceHolderItem.index -> {
                AdapterRenderPlaceHolderItem.render(helper, item, lineNum)
            }
            AdapterUIType.AdapterVipTitleItem.index -> {
                AdapterRenderVipTitleItem.render(helper, item, lineNum)
            }
            AdapterUIType.AdapterThreeUiItem.index -> {
                AdapterRenderThreeTypeItem.render(helper, item, lineNum)
            }

            AdapterUIType.AdapterEmptyItem.index -> {
                AdapterRenderEmptyItem.render(helper, item, lineNum)
            }
            AdapterUIType.AdapterIPItem.index -> {
                // A holder rebinding to another IP item reuses its renderer; a new holder gets a
                // new renderer built with this adapter's context and fragment.
                var ipRender = ipHodlersMaps[helper.hashCode()]
                if (ipRender == null) {
                    ipRender = AdapterRenderIPItem(context, inFragment, this)
                    ipHodlersMaps[helper.hashCode()] = ipRender
                }
                ipRender.render(helper, item, lineNum)
            }
        }
    }

    // 设置会员状态
    fun setVipStatus() {
        for ((key, value) in ipHodlersMaps) {
            value ?: continue
            // The login provider is read for each entry; a null provider passes null as the VIP
            // flag.
            val provider = KsRouterHelper.loginProvider()
            value.setVipStatus(provider?.isVip)
        }
    }

    fun releaseIpHeaderResource() {
        for ((key, value) in ipHodlersMaps) {
            value ?: continue
            value.releaseHeaderResource()
        }

        // Clearing after release means the next IP bind builds a new renderer instead of reusing a
        // released one.
        ipHodlersMaps.clear()
    }

}
