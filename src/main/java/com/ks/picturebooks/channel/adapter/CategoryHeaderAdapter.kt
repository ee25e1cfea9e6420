/*
 * Binds each top-level CategoryBean into a header cell showing its icon, its name, its selected
 * state and a nested grid of its child categories. The nested grid gets a
 * CategoryHeaderSecondLevelTagAdapter. Tapping an unselected parent, or one of its children, posts
 * a RefreshCategoryDataEvent on the default EventBus. Nothing here changes selection state; the
 * selected flags come in with the beans.
 */
package com.ks.picturebooks.channel.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.frame.log.KsLog
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.bean.CategoryBean
import com.ks.picturebooks.channel.event.RefreshCategoryDataEvent
import org.greenrobot.eventbus.EventBus

class CategoryHeaderAdapter : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_layout_category_header) {

    override fun convert(holder: BaseViewHolder, item: CategoryBean) {
        val ivCategory: ImageView = holder.getView(R.id.iv_category)
        val categoryParentTag: View = holder.getView(R.id.category_parent_tag)
        val tvCategoryName: TextView = holder.getView(R.id.tv_category_name)

        KsLoader.loadImage(context, ivCategory, item.iconUrl, ImageSize(30, 30))
        // The click listener reads the bean back from this tag, which is rewritten on every bind,
        // so a recycled cell reports the item it currently shows.
        categoryParentTag.tag = item
        categoryParentTag.isSelected = item.selected
        categoryParentTag.setOnClickListener {
            val categoryBean = it.tag as CategoryBean
            KsLog.d("parent tag = " + categoryBean.categoryName)
            // A tap on the category that is already selected posts nothing, so it causes no
            // refresh.
            if (!categoryBean.selected) {
                EventBus.getDefault().post(RefreshCategoryDataEvent(categoryBean))
            }
        }

        tvCategoryName.text= item.categoryName
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        val childAdapter: CategoryHeaderSecondLevelTagAdapter

        // A recycled holder keeps its nested adapter, and only its list is swapped. The cast
        // assumes nothing but this adapter type is ever installed on this RecyclerView.
        if (recyclerView.adapter == null) {
            childAdapter = CategoryHeaderSecondLevelTagAdapter()
            recyclerView.adapter = childAdapter
        } else {
            childAdapter=recyclerView.adapter as CategoryHeaderSecondLevelTagAdapter
        }

        // 第一行子类
        var size = item.childCategoryList.size
        // The number of columns is capped at four children.
        if (size > 4) {
            size = 4
        }

        // The span count only ever grows on this layout manager. For example, 6 children give size
        // 4, so a span of 2 becomes 4; a later item with 2 children leaves it at 4.
        if (size > layoutManager.spanCount) {
            layoutManager.spanCount = size
        }
        // setList replaces the whole child list, including an empty one, so no stale children stay
        // from an earlier bind.
        childAdapter.setList(item.childCategoryList)
    }
}
