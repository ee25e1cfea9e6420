/*
 * Shows a list of drawable resource ids, marks the item at mCurrentPos as selected, and shows a
 * member badge at the fixed positions in vipPos, such as position 2.
 */
package com.ks.picturebooks.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.picturebooks.R

class ARRecycleAdapter :BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_ar_recycle_view) {
    private var mCurrentPos: Int = -1

    //需要显示会员角标的位置
    val vipPos = intArrayOf(1, 2, 4, 7, 8)

    override fun convert(holder: BaseViewHolder, item: Int) {
        // Positions come from the item value, not from the holder, so duplicate resource ids all
        // resolve to the same position.
        holder.getView<RelativeLayout>(R.id.rl_main).isSelected = mCurrentPos == getItemPosition(item)
        holder.getView<ImageView>(R.id.iv_img).setImageResource(item)
        if(vipPos.contains(getItemPosition(item))) {
            holder.getView<ImageView>(R.id.im_member).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.im_member).visibility = View.GONE
        }
    }

    /**
     * Only stores the position; the caller must refresh the list to see the new highlight.
     */
    fun setCurrentPostion(pos: Int) {
        mCurrentPos = pos
    }
}
