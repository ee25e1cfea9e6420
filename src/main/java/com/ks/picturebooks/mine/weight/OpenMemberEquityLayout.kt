/*
 * A LinearLayout that shows up to three member rights. Each right is inflated as an item, with its
 * icon loaded through KsLoader and its title set as text. setData discards the current children
 * before adding new items.
 */
package com.ks.picturebooks.mine.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ks.frame.imageload.KsLoader
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.bean.VipRights

class OpenMemberEquityLayout constructor(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.open_member_equity_layout, this, true)
    }

    //设置数据
    fun setData(list: List<VipRights?>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // This also removes the layout inflated in init; a null or empty list returns before this
        // line, so the old views stay.
        removeAllViews()
        // The last index to show: with 5 items it is 2 (three items), with 2 items it is 1 (two
        // items).
        val index = if (list.size > 2) 2 else list.size - 1
        for (i in 0..index) {
            list.get(i).let {
                setView(it)
            }
        }
    }

    /**
     * A null entry is skipped and adds no item, so fewer than three items can appear.
     */
    private fun setView(vipRights: VipRights?) {
        vipRights?.let {
            val itemView =
                LayoutInflater.from(context)
                    .inflate(R.layout.open_member_equity_item, this, false)
            val ivPicEquity = itemView.findViewById<AppCompatImageView>(R.id.iv_equity_pic)
            val tvEquityTitle = itemView.findViewById<TextView>(R.id.tv_equity_title)
            KsLoader.loadImage(
                context,
                ivPicEquity,
                it.rightsIcon,
                R.drawable.home_pic_mine_default,
                R.drawable.home_pic_mine_default
            )
            // A null title shows as empty text.
            tvEquityTitle?.text = it.rightsTitle ?: ""
            addView(itemView)
        }
    }
}
