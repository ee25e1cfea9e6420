/*
 * Binds a list entity onto a RatioUiItem: title, left tag, corner flags, video flag, layout
 * switches, and an aspect ratio with a matching image size for loading the cover. render finds the
 * RatioUiItem in the row and calls renderImpl. renderImpl ends in setImage unless the caller
 * passes customRatio, which takes over the ratio and image steps.
 */
package com.ks.picturebooks.listui.adapter.render

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.base.ui.KSTextView
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.ktx.ext.gone
import com.ks.ktx.ext.visible
import com.ks.picturebooks.listui.R
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.customui.RatioUiItem
import com.ks.picturebooks.listui.interfac.AdapterRenderInterface

/**
 * Description: 经验型
 */
object AdapterRenderRatioItem : AdapterRenderInterface<ListEntity> {

    fun relatedLayout(): Int {
        return R.layout.item_ratio_layout
    }

    /**
     * This can also be called directly. customRatio, when given, replaces both the built-in ratio
     * table and the cover load.
     */
    fun renderImpl(
        item: ListEntity?,
        lineNum: Int,
        uiItem: RatioUiItem,
        customRatio: ((entity: ListEntity, ratioUiItem: RatioUiItem) -> Unit)? = null
    ) {
        // A null item leaves the view as it was, so a recycled row keeps its previous content.
        item ?: return

        uiItem.setText(item.name, lineNum)

        // The left tag's text and icon show together, and only when parentTitleForShow has text.
        if (item.parentTitleForShow.isNullOrEmpty()) {
            uiItem.findViewById<KSTextView>(R.id.tvFlagLeft).gone()
            uiItem.findViewById<ImageView>(R.id.ivFlagLeft).gone()
        } else {
            uiItem.findViewById<ImageView>(R.id.ivFlagLeft).visible()
            uiItem.findViewById<KSTextView>(R.id.tvFlagLeft).visible()
            uiItem.findViewById<KSTextView>(R.id.tvFlagLeft).text = item.parentTitleForShow ?: ""
        }

        //支持自定义 左边距
        uiItem.setLeftMargin(item.itemLeftMarginSelf ?: false)
        // Missing labels are passed as -1, the same value used for RoundItem's up flag below.
        uiItem.setFlagDown(item.rightDownLabel ?: -1)

        // RoundItem never shows the upper flag, whatever rightUpLabel holds.
        if (item.componentType == ListEntity.RoundItem) {
            uiItem.setFlagUp(-1)
        } else {
            uiItem.setFlagUp(item.rightUpLabel ?: -1)
        }
        // The video flag shows only when topBorderLabel is exactly 3.
        uiItem.setFlagVideo(item.topBorderLabel != null && item.topBorderLabel == 3)
        val componentType = item.componentType
        // With no componentType, the picture-book, history and round switches, the ratio and the
        // cover image are all left untouched.
        if (componentType != null) {
            uiItem.setPictureBook(componentType == ListEntity.PictureBook)
            uiItem.setHistoryMargin(item.isListenHistory())
            uiItem.setRoundUI(componentType == 2 || componentType == 4)

            if (customRatio == null) {
                // For each fixed type, the size's second value divided by its first is close to
                // the ratio, for example 250/220 ≈ 1.136 for type 4 and 118/134 ≈ 0.881 for type
                // 2.
                val size: ImageSize
                when (componentType) {
                    //大专辑
                    4 -> {
                        size = ImageSize(220, 250)
                        uiItem.setRatio(1.1364f)
                    }
                    //小说
                    2 -> {
                        uiItem.setRatio(.881f)
                        size = ImageSize(134, 118)
                    }
                    //老师、机构
                    6 -> {
                        uiItem.setRatio(.563f)
                        size = ImageSize(209, 118)
                    }
                    //单条音频
                    3 -> {
                        uiItem.setRatio(.5f)
                        size = ImageSize(250, 118)
                    }
                    //课程视频
                    9 -> {
                        uiItem.setRatio(1.32f)
                        size = ImageSize(187, 250)
                    }

                    //正方形，直接拿服务端给的比例规则
                    100 ->
                        if (item.ratio != null) {
                            // Type 100 uses item.ratio as given, for example 0.75, and falls back
                            // to 1 when it is null. Its size is 118 by 118 either way.
                            uiItem.setRatio(item.ratio ?: 1f)
                            size = ImageSize(118, 118)
                        } else {
                            uiItem.setRatio(1f)
                            size = ImageSize(118, 118)
                        }
                    else -> {
                        uiItem.setRatio(1f)
                        size = ImageSize(118, 118)
                    }
                }
                setImage(uiItem.context, uiItem, item, size)
            } else {
                customRatio.invoke(item, uiItem)
            }

        }
    }

    fun setImage(context: Context, uiItem: RatioUiItem, item: ListEntity, imageSize: ImageSize) {
        // Without an imageView no load starts. coverUrl is loaded with comment_pic_default passed
        // in both drawable slots.
        uiItem.imageView?.let {
            KsLoader.loadImage(
                context,
                it,
                item.coverUrl,
                R.drawable.comment_pic_default,
                R.drawable.comment_pic_default,
                258,
                imageSize
            )
        }
    }

    /**
     * If the uiItem view is not a RatioUiItem, the row is left unbound.
     */
    override fun render(helper: BaseViewHolder, item: ListEntity, lineNum: Int) {
        (helper.getView<View>(R.id.uiItem) as? RatioUiItem)?.let {
            renderImpl(item, lineNum, it)
        }
    }
}
