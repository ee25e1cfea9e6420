/*
 * Contract for drawing one item of type T into a BaseViewHolder, with a line number.
 */
package com.ks.picturebooks.listui.interfac

import com.chad.library.adapter.base.viewholder.BaseViewHolder

interface AdapterRenderInterface<T> {

    fun render(helper: BaseViewHolder, item: T, lineNum: Int)
}
