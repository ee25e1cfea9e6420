/*
 * Supplies the hot-keyword layout resource to the list adapter as a header, and render leaves the
 * inflated view unchanged.
 */
package com.ks.picturebooks.search.widget

import android.view.View

import com.ks.picturebooks.listui.interfac.AdapterRenderHeaderInter
import com.ks.picturebooks.search.R

class SearchHotKeyWordHeaderView : AdapterRenderHeaderInter {
    override fun relatedLayout(): Int {
        return R.layout.view_search_hot_key_word
    }

    override fun render(view: View) {

    }
}
