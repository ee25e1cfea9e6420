/*
 * Thumbnail strip of book pages, each numbered from 1. The last item shows a fixed drawable with
 * 10dp corners instead of its picture. The selected item is found by comparing the item's
 * hashCode, stored in the image tag, with selectedItem. The member badge depends on freePageNo.
 */
package com.ks.picturebooks.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.frame.imageload.KsLoader
import com.ks.ktx.ext.dp2px
import com.ks.picturebooks.R
import com.ks.picturebooks.bean.PictureBookPage

class PictureBookRecycleAdapter: BaseQuickAdapter<PictureBookPage, BaseViewHolder>(R.layout.item_picture_book_recyvle_view) {

    private var selectedItem: PictureBookPage? = null
    /**
     * -1 leaves the badge untouched, 0 hides it on every page, and a positive value hides it only
     * on pages up to that pageNo.
     */
    private var freePageNo: Int=-1

    override fun convert(holder: BaseViewHolder, item: PictureBookPage) {
        val imageView = holder.getView<ImageView>(R.id.iv_img)
        // The hash is stored so the selection checks below can compare it; with no selection the
        // comparison is against 0.
        imageView.tag = item.hashCode()
        if(getItemPosition(item) == itemCount-1) {
            KsLoader.loadImageCorner(context,imageView,R.drawable.player_pic_baseimagenumber,context.dp2px(10f))
        }else {
            KsLoader.loadImage(context,imageView,item.picUrl,context.dp2px(10f),-1,-1,257)
        }


        holder.getView<LinearLayout>(R.id.ll_image).isSelected = (imageView.tag == (selectedItem?.hashCode()?:0))
        // Shows the position plus one, so the first page reads "1".
        holder.getView<TextView>(R.id.tv_count).setText("${getItemPosition(item)+1}")

        if(freePageNo == 0) { //全免
            holder.getView<ImageView>(R.id.im_member).visibility =  View.GONE
        } else if(freePageNo > 0) {
            // With freePageNo 3, pages 1 to 3 show no badge and page 4 onward show it.
            if(item.pageNo <= freePageNo) {
                holder.getView<ImageView>(R.id.im_member).visibility =  View.GONE
            }else {
                holder.getView<ImageView>(R.id.im_member).visibility =  View.VISIBLE
            }
        }

        if(imageView.tag == (selectedItem?.hashCode()?:0)) {
            holder.getView<TextView>(R.id.tv_count).setTextColor(context.resources.getColor(R.color.color_picture_book_selected))
        }else {
            holder.getView<TextView>(R.id.tv_count).setTextColor(context.resources.getColor(R.color.color_picture_book_normal))
        }
    }

    fun setSelectItem(item: PictureBookPage) {
        this.selectedItem = item
        // A full refresh is needed so the old selection loses its highlight as well.
        notifyDataSetChanged()
    }

    fun setFreePageNo(page: Int) {
        // Does not refresh; the new value applies from the next bind onward.
        this.freePageNo = page
    }
}
