/*
 * Shows second-level categories as selectable tags. Each row reflects its bean's selected flag,
 * and tapping an unselected row posts a RefreshCategoryDataEvent carrying that bean on the default
 * EventBus. Selection is not toggled here; the row only changes once a new list with updated flags
 * is bound.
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
import com.ks.picturebooks.channel.event.RefreshCategoryDataEvent
import org.greenrobot.eventbus.EventBus

/**
 *
 * 描述： 分类的第二级
 */
class CategoryHeaderSecondLevelTagAdapter : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_layout_category_header_second_level_tag) {


    private val innerClickListener = OnItemClickListener { adapter, view, position ->
        val categoryBean: CategoryBean = getItem(position)
        // Taps on the already selected tag are ignored, so no duplicate refresh is posted.
        if (!categoryBean.selected) {
            EventBus.getDefault().post(RefreshCategoryDataEvent(categoryBean))
        }
    }

    init {
        setOnItemClickListener(innerClickListener)
    }

    override fun convert(holder: BaseViewHolder, item: CategoryBean) {
        val iv_category: ImageView = holder.getView(R.id.iv_category)
        val tv_category_name: TextView = holder.getView(R.id.tv_category_name)
        KsLoader.loadImage(context, iv_category, item.iconUrl, ImageSize(30, 30))
        tv_category_name.text = item.categoryName
        // Setting the flag on every bind clears the selected look a recycled view may still carry
        // from a previous item.
        holder.itemView.isSelected = item.selected
    }
}
