/*
 * Renders a placeholder row. It sets the RatioImageView's aspect ratio from the item's
 * componentType, using the same values as AdapterRenderRatioItem, and then picks one of three
 * empty-state drawables from coverUrl.
 */
package com.ks.picturebooks.listui.adapter.render

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.picturebooks.listui.R
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.customui.RatioImageView
import com.ks.picturebooks.listui.interfac.AdapterRenderInterface

/**
 * Description: 空View
 */
object AdapterRenderPlaceHolderItem : AdapterRenderInterface<ListEntity> {

    fun relatedLayout(): Int {
        return R.layout.adapter_placeholder_view_item
    }

    override fun render(helper: BaseViewHolder, item: ListEntity, lineNum: Int) {
        helper.getView<RatioImageView>(R.id.imagePlaceHolder)?.let {
            when (item.componentType) {
                // 未知类型时不改比例
                null -> {
                }
                2 -> it.setRatio(.881f)
                4 -> it.setRatio(1.1364f)
                6 -> it.setRatio(.563f)
                9 -> it.setRatio(1.32f)
                3 -> it.setRatio(.5f)

                // Type 100 takes item.ratio as given, for example 0.75, and uses 1 when it is
                // null.
                100 -> {
                    if (item.ratio != null) {
                        it.setRatio(item.ratio ?: 1f)
                    } else {
                        it.setRatio(1f)
                    }
                }
                else -> {
                    it.setRatio(1f)
                }
            }

            // Only "0", "1" and "2" pick a drawable. Any other coverUrl, null included, leaves
            // whatever image the view already holds.
            when (item.coverUrl) {
                "0" -> it.setImageResource(R.drawable.home_pic_empty_01)
                "1" -> it.setImageResource(R.drawable.home_pic_empty_02)
                "2" -> it.setImageResource(R.drawable.home_pic_empty_03)
            }

        }
    }
}
