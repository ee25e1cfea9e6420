/*
 * Binds navigation entries to title pills, hides a title when isShowTitle is false, and highlights
 * only the row at selectIndex, which starts at 0.
 */
package com.ks.picturebooks.channel.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.bean.Navigation

class ChannelTitleAdapter : BaseQuickAdapter<Navigation, BaseViewHolder>(R.layout.item_channel_title) {

  private var selectIndex = 0

  override fun convert(holder: BaseViewHolder, item: Navigation) {
    holder.setText(R.id.tv_channel_title, item?.title)
      .setGone(R.id.tv_channel_title, item?.isShowTitle == false)
    // Layout position, not item identity, decides the highlight.
    if (holder.layoutPosition == selectIndex) {
      holder.setTextColorRes(R.id.tv_channel_title, R.color.white)
        .setBackgroundResource(R.id.tv_channel_title, R.drawable.bg_round_r1000_6aa8fe)
    } else {
      holder.setTextColorRes(R.id.tv_channel_title, R.color.color_767C88)
        .setBackgroundResource(R.id.tv_channel_title, R.drawable.bg_round_r1000_e7f1ff)
    }
  }

  fun setSelectIndex(index: Int) {
    // An unchanged index skips the redraw; otherwise all rows rebind so the old highlight clears.
    if (selectIndex != index) {
      selectIndex = index
      notifyDataSetChanged()
    }
  }
}
