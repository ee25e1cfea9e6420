/*
 * Shows a list of avatar choices in which each row displays new and member badges, a checked or
 * unchecked frame, and a circular image loaded through KsLoader. updateData swaps in a whole list
 * and the selected index, and onBindViewHolder draws each row from its bean. Each row's click
 * handler checks the tapped bean, passes it to the listener and unchecks the bean at
 * recordCurrentPosition. It then refreshes both rows. recordCurrentPosition is the state that
 * updateData and the click handler share.
 */
package com.ks.picturebooks.mine.ui.activity

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.bean.MineHeaderPortraitBean
import com.ks.picturebooks.mine.util.MineUtils

/**
 * recordCurrentPosition is the index of the currently checked item, and -1 means none is recorded.
 */
class MineHeaderPortraitAdapter(
    var context: Context?,
    private val onClickHeaderPortraitListListener: OnClickHeaderPortraitListListener?,
    var list: MutableList<MineHeaderPortraitBean>? = null,
    private var recordCurrentPosition: Int = -1
) : RecyclerView.Adapter<MineHeaderPortraitAdapter.MineHeaderPortraitHolder>() {

    fun updateData(
        list: MutableList<MineHeaderPortraitBean>?,
        recordPosition: Int = recordCurrentPosition
    ) {
        // A null or empty list is ignored, so the old data and the old selected index stay.
        if (list.isNullOrEmpty()) return
        this.list = list
        this.recordCurrentPosition = recordPosition
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineHeaderPortraitHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.mine_head_portrait_item, parent, false)
        return MineHeaderPortraitHolder(inflate)
    }

    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: MineHeaderPortraitHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The first item gets a 53dp outer left margin and the last a 53dp outer right margin,
        // with 14dp elsewhere. With a single item, position 0 matches the first branch before
        // itemCount - 1, so it gets 53dp left and 14dp right.
        when (position) {
            0 -> {
                layoutParams.leftMargin = MineUtils.dp2px(holder.itemView.context, 53f)
                layoutParams.rightMargin = MineUtils.dp2px(holder.itemView.context, 14f)
            }

            itemCount - 1 -> {
                layoutParams.leftMargin = MineUtils.dp2px(holder.itemView.context, 14f)
                layoutParams.rightMargin = MineUtils.dp2px(holder.itemView.context, 53f)
            }

            else -> {
                layoutParams.leftMargin = MineUtils.dp2px(holder.itemView.context, 14f)
                layoutParams.rightMargin = MineUtils.dp2px(holder.itemView.context, 14f)
            }
        }
        val dataBean = list?.get(position)
        //新头像显示隐藏
        dataBean?.let {
            if (it.isShowNewIcon) {
                holder.ivHeaderNew?.visibility = View.VISIBLE
            } else {
                holder.ivHeaderNew?.visibility = View.GONE
            }
        }

        dataBean?.let {
            if (it.isShowMemberIcon) {
                holder.ivHeaderVip?.visibility = View.VISIBLE
            } else {
                holder.ivHeaderVip?.visibility = View.GONE
            }
        }

        dataBean?.let {
            // isCheck is nullable, and comparing it to true treats null as unchecked.
            when (it.isCheck == true) {
                true -> {
                    holder.ivHeaderCheck?.visibility = View.VISIBLE
                    holder.ivHeaderBg?.setImageResource(R.drawable.mine_pic_avatar_bg_select)
                }

                false -> {
                    holder.ivHeaderCheck?.visibility = View.GONE
                    holder.ivHeaderBg?.setImageResource(R.drawable.mine_pic_avatar_bg_default)
                }
            }
        }

        val backGroundImg = dataBean?.backGroundImg
        if (!TextUtils.isEmpty(backGroundImg)) {
            // The tag remembers which URL this view last loaded, so rebinding with the same URL
            // skips a reload. An empty URL leaves whatever image the view already had.
            if (backGroundImg != holder.ivHeaderPic?.tag) {
                holder.ivHeaderPic?.tag = null
                KsLoader.loadCircle(
                    context,
                    holder.ivHeaderPic,
                    backGroundImg,
                    R.drawable.home_pic_mine_default,
                    R.drawable.home_pic_mine_default,
                    ImageSize(58, 58)
                )
                holder.ivHeaderPic?.tag = backGroundImg
            }
        }
        // The position is captured at bind time, so the handler acts on the index this row was
        // bound with.
        holder.itemView.setOnClickListener {
            val bean = list?.get(position)
            //防止触发
            bean?.let {
                // Tapping the already checked item does nothing, so a tap can only move the
                // selection and never clear it.
                if (it.isCheck == true) {
                    return@setOnClickListener
                }
            }
            bean?.apply { bean.isCheck = !bean.isCheck!! }
            bean?.let { list?.set(position, it) }
            onClickHeaderPortraitListListener?.onClickHeaderPortrait(bean)
            // The recorded index is used only when it lies inside the list. For example, with size
            // 5 a record of 5 or -1 gives null.
            val isRecordChange = list?.size!! > recordCurrentPosition && recordCurrentPosition >= 0
            val recordChange = if (isRecordChange) list?.get(this.recordCurrentPosition) else null

            // With no valid previous selection, only the tapped row is redrawn before it becomes
            // the recorded one.
            if (recordChange == null) {
                notifyItemChanged(position)
                recordCurrentPosition = position
                return@setOnClickListener
            }

            // This unchecks the previous selection. Both rows must be notified before
            // recordCurrentPosition moves, or the old row would keep its checked frame.
            recordChange.isCheck = !recordChange.isCheck!!
            this.list?.set(this.recordCurrentPosition, recordChange)
            notifyItemChanged(position)
            notifyItemChanged(recordCurrentPosition)
            this.recordCurrentPosition = position
        }
    }

    /**
     * Each view is looked up once when the holder is created. The nullable types let the bind code
     * skip views the layout lacks.
     */
    class MineHeaderPortraitHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHeaderNew = itemView.findViewById<AppCompatImageView?>(R.id.iv_header_new)
        var ivHeaderVip = itemView.findViewById<AppCompatImageView?>(R.id.iv_header_vip)
        var ivHeaderCheck = itemView.findViewById<AppCompatImageView?>(R.id.iv_header_check)
        var ivHeaderPic = itemView.findViewById<AppCompatImageView?>(R.id.iv_header_pic)
        var ivHeaderBg = itemView.findViewById<AppCompatImageView?>(R.id.iv_header_bg)
    }
}
