/*
 * Feeds a RecyclerView with sticker thumbnails and moves a single selection between them. Each
 * bound item shows a frame background when checked and a VIP badge when flagged. A click asks the
 * optional listener first, then checks the tapped item, unchecks the entry at
 * recordCurrentPosition and redraws the list. recordCurrentPosition should therefore hold the
 * index of the entry that is currently checked.
 */
package com.ks.picturebooks.sticker.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ks.picturebooks.sticker.R
import com.ks.picturebooks.sticker.bean.StickerBean

class StickerAdapter(
    private val onClickStickerListListener: OnClickStickerListListener?,
    private var list: MutableList<StickerBean>? = null,
    private var recordCurrentPosition: Int = 0
) :
    RecyclerView.Adapter<StickerAdapter.StickerHolder>() {
    /**
     * A null or empty list is ignored, so the previous data and selection stay. Leaving out
     * recordPosition keeps the current index.
     */
    fun updateData(list: MutableList<StickerBean>?, recordPosition:Int = recordCurrentPosition) {
        if (list == null || list.size == 0) {
            return
        }
        this.list = list
        this.recordCurrentPosition = recordPosition
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerHolder {
        return StickerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.sticker_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: StickerHolder, position: Int) {
        // When isCheck or isVip is null, that view keeps whatever state the recycled holder last
        // had.
        if (list?.get(position)?.isCheck != null) {
            if (list?.get(position)?.isCheck!!) {
                holder.ivStickerPic?.setBackgroundResource(R.drawable.shape_sticker_frame)
            } else {
                holder.ivStickerPic?.setBackgroundResource(R.drawable.shape_sticker_bg)
            }
        }

        if (list?.get(position)?.isVip != null) {
            if (list?.get(position)?.isVip!!) {
                holder.ivStickerVipPic?.visibility = View.VISIBLE
            } else {
                holder.ivStickerVipPic?.visibility = View.GONE
            }
        }

        list?.get(position)?.thumbnailDrawableId?.let { holder.ivStickerPic?.setImageResource(it) }

        // The click captures position at bind time. For example, with item 0 checked and
        // recordCurrentPosition 0, tapping item 3 flips item 3 to checked, flips item 0 to
        // unchecked and stores 3. Tapping an item that is already checked, or getting false from
        // the listener, returns before anything changes.
        holder.itemView.setOnClickListener {
            val tagInfo = list?.get(position)
            if (tagInfo?.isCheck != null && tagInfo.isCheck!!) return@setOnClickListener
            if (onClickStickerListListener != null && !onClickStickerListListener.onClickSticker(tagInfo)) return@setOnClickListener
            tagInfo?.isCheck = !tagInfo!!.isCheck!!
            if (tagInfo != null) list?.set(position, tagInfo)

            // 取消上一次选中的贴纸
            if (list?.size!! > recordCurrentPosition && recordCurrentPosition >= 0) {
                val tempTag = list?.get(recordCurrentPosition) ?: let {
                    notifyDataSetChanged()
                    recordCurrentPosition = position
                    return@setOnClickListener
                }
                tempTag.isCheck = !tempTag.isCheck!!
                list?.set(recordCurrentPosition, tempTag)
                notifyDataSetChanged()
                recordCurrentPosition = position
            } else {
                notifyDataSetChanged()
                recordCurrentPosition = position
            }
        }
    }

    class StickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivStickerPic: AppCompatImageView? = itemView.findViewById(R.id.iv_sticker_pic)
        var ivStickerVipPic: AppCompatImageView? = itemView.findViewById(R.id.iv_ip_sticker_vip)
    }
}
