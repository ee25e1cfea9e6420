/*
 * Gives the list UI the VIP header layout; render leaves the inflated view exactly as the layout
 * defines it.
 */
package com.ks.picturebooks.channel.widget

import android.view.View
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.listui.interfac.AdapterRenderHeaderInter

/**
 *TimeTips ClassType: Vip 头
 */

class VipHeaderView : AdapterRenderHeaderInter {

    override fun relatedLayout(): Int {
        return R.layout.view_vip_header
    }

    override fun render(view: View) {

    }
}
