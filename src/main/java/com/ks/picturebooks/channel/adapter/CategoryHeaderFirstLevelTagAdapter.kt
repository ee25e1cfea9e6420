/*
 * Shows first-level categories as tags. Every row is drawn as selected whatever its bean's
 * selected flag is. A tap on any row posts the same ShowAllCategoryEvent and carries no item or
 * position, so the receiver cannot tell which tag was tapped.
 */
package com.ks.picturebooks.channel.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.bean.CategoryBean
import com.ks.picturebooks.channel.event.ShowAllCategoryEvent
import org.greenrobot.eventbus.EventBus

/**
 *
 * 描述： 分类的第一级
 */
class CategoryHeaderFirstLevelTagAdapter : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_layout_category_header_first_level_tag) {

    /**
     * The adapter, view and position are ignored; every tap produces an identical event.
     */
    private val innerClickListener = OnItemClickListener { adapter, view, position ->
        EventBus.getDefault().post(ShowAllCategoryEvent())
    }

    init {
        setOnItemClickListener(innerClickListener)
    }

    override fun convert(holder: BaseViewHolder, item: CategoryBean) {
        // The row is marked selected without consulting item.selected.
        holder.itemView.isSelected = true
        val iv_category: ImageView = holder.getView(R.id.iv_category)
        val tv_category_name: TextView = holder.getView(R.id.tv_category_name)
        tv_category_name.text = item.categoryName
        KsLoader.loadImage(context, iv_category, item.iconUrl, ImageSize(30, 30))
    }
}
