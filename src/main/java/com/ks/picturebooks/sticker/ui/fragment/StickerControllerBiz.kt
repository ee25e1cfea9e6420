/*
 * Builds the fixed list of nine sticker entries, pairing each full-size drawable with its small
 * thumbnail by index. stickerData replaces stickerBeans with a fresh list on every call, so a list
 * returned earlier keeps its own objects. detach drops the fragment reference.
 */
package com.ks.picturebooks.sticker.ui.fragment

import com.ks.picturebooks.sticker.R
import com.ks.picturebooks.sticker.bean.StickerBean

class StickerControllerBiz(ui: StickerControllerFragment?) {
    var ui: StickerControllerFragment? = ui
    var stickerBeans: MutableList<StickerBean> = ArrayList()
        private set

    private val ipThumbnails = mutableListOf(
        R.drawable.ip_pic_camera_thumbnail_1_small,
        R.drawable.ip_pic_camera_thumbnail_2_small, R.drawable.ip_pic_camera_thumbnail_3_small, R.drawable.ip_pic_camera_thumbnail_4_small,
        R.drawable.ip_pic_camera_thumbnail_5_small, R.drawable.ip_pic_camera_thumbnail_6_small, R.drawable.ip_pic_camera_thumbnail_7_small,
        R.drawable.ip_pic_camera_thumbnail_8_small,
        R.drawable.ip_pic_camera_thumbnail_9_small)

    private val ipStickers = mutableListOf(
        R.drawable.ip_pic_camera_thumbnail_1,
        R.drawable.ip_pic_camera_thumbnail_2, R.drawable.ip_pic_camera_thumbnail_3, R.drawable.ip_pic_camera_thumbnail_4,
        R.drawable.ip_pic_camera_thumbnail_5, R.drawable.ip_pic_camera_thumbnail_6, R.drawable.ip_pic_camera_thumbnail_7,
        R.drawable.ip_pic_camera_thumbnail_8,
        R.drawable.ip_pic_camera_thumbnail_9)

    fun stickerData() : MutableList<StickerBean>{
        stickerBeans = ArrayList()
        // The loop runs over thumbnail indices and reads ipStickers at the same index, so both
        // lists must keep the same length and order.
        ipThumbnails.indices.forEach { index ->
            val stickerBean = StickerBean()
            stickerBean.stickerDrawableId = ipStickers[index]
            stickerBean.thumbnailDrawableId = ipThumbnails[index]
            // Only index 0 starts checked, which matches the adapter's default
            // recordCurrentPosition of 0.
            if (index == 0)
                stickerBean.isCheck = true
            //vip标签
            if (index == 1 || index == 2 || index == 4 || index == 7 || index == 8)
                stickerBean.isVip = true
            stickerBeans.add(stickerBean)
        }
        return stickerBeans
    }
    fun detach() {
        ui = null
    }
}
