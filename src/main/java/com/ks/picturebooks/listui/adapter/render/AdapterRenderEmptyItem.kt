/*
 * Renderer for list rows that are only the empty placeholder layout empty_view_item.
 */
package com.ks.picturebooks.listui.adapter.render

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.picturebooks.listui.R
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.interfac.AdapterRenderInterface

/**
 * Description: 空View
 */
object AdapterRenderEmptyItem : AdapterRenderInterface<ListEntity> {

    fun relatedLayout(): Int {
        return R.layout.empty_view_item
    }

    /**
     * Binds nothing, so the row shows its layout exactly as inflated.
     */
    override fun render(helper: BaseViewHolder, item: ListEntity, lineNum: Int) {
    }
}
