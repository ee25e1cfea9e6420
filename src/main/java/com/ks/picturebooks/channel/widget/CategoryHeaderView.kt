/*
 * Gives the list UI a section header layout; render leaves the inflated view exactly as the layout
 * defines it.
 */
package com.ks.picturebooks.channel.widget

import android.view.View
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.listui.interfac.AdapterRenderHeaderInter

/**
 *TimeTips ClassType: 分区头
 */

class CategoryHeaderView : AdapterRenderHeaderInter {

    override fun relatedLayout(): Int {
        return R.layout.view_category_header
    }

    override fun render(view: View) {

    }

}
