/*
 * Renders one list row as a three-cell grid, with one wide cell on top and two cells below, each
 * cell a RatioUiItem bound from the first three entries of the row's page. The adapter uses
 * relatedLayout for the row's layout, and clickSet registers the three cell ids for child clicks.
 * render first sets the row's left margin, then hands each cell to
 * AdapterRenderRatioItem.renderImpl. renderImpl calls back into setImage with a size per cell.
 * setImage either shows one of three bundled drawables or loads the entry's cover through
 * AdapterRenderRatioItem.setImage.
 */
package com.ks.picturebooks.listui.adapter.render

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.frame.imageload.param.ImageSize
import com.ks.ktx.ext.dp2px
import com.ks.picturebooks.listui.R
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.customui.RatioUiItem
import com.ks.picturebooks.listui.interfac.AdapterRenderInterface

/**
 * 上一下二的三格布局
 */
object AdapterRenderThreeTypeItem : AdapterRenderInterface<ListEntity>
{
    fun relatedLayout(): Int
    {
        return R.layout.item_three_type_layout
    }

    /**
     * These ids match the three views that render binds, so a tap on any one cell is reported as a
     * child click for that cell rather than only as a whole-row click.
     */
    fun clickSet(listMultipleAdapter: ListMultipleAdapter)
    {
        listMultipleAdapter.addChildClickViewIds(
            R.id.topUiItem,
            R.id.bottomLeftUiItem,
            R.id.bottomRightUiItem
        )
    }

    override fun render(helper: BaseViewHolder, itemFather: ListEntity, lineNum: Int)
    {
        // The row gets a 10dp left margin when itemLeftMarginSelf is true and 0 otherwise; a null
        // flag counts as false. The params are written only when they are
        // RecyclerView.LayoutParams and the current pixel value differs from the target.
        val layoutParams = helper.itemView?.layoutParams
        if (layoutParams is RecyclerView.LayoutParams)
        {
            val marginLeft = 10
            if (itemFather.itemLeftMarginSelf == true)
            {
                if (layoutParams.leftMargin != helper.itemView?.dp2px(marginLeft))
                {
                    helper.itemView?.let {
                        layoutParams.leftMargin = it.dp2px(marginLeft)
                    }
                }
            } else
            {
                if (layoutParams.leftMargin != helper.itemView?.dp2px(0))
                {
                    helper.itemView?.let {
                        layoutParams.leftMargin = it.dp2px(0)
                    }
                }
            }
        }
        // Entries map by position: index 0 to the top cell, 1 to bottom-left and 2 to
        // bottom-right. Entries after index 2 are never shown, and a null page or item list skips
        // all three cells.
        itemFather.ralativePage?.items?.let { list ->
            if (list.size > 0)
            {
                val originEntity = list.get(0)
                val view = helper.getView<View>(R.id.topUiItem)
                if (view is RatioUiItem)
                {
                    val viewHolder = view
                    // The cell's tag is set to its entry before rendering. renderImpl then binds
                    // the cell and runs the lambda for the image, which here asks for 250x118
                    // because the top cell spans the row.
                    viewHolder.tag = originEntity
                    AdapterRenderRatioItem.renderImpl(
                        originEntity,
                        lineNum,
                        viewHolder
                    ) { reItem, reUiItem ->
                        setImage(reItem, reUiItem, ImageSize(250, 118))
                    }
                }
            }
            if (list.size > 1)
            {
                val originEntity = list.get(1)
                val view = helper.getView<View>(R.id.bottomLeftUiItem)

                if (view is RatioUiItem)
                {
                    val viewHolder = view
                    viewHolder.tag = originEntity
                    // Each bottom cell requests a square 118x118 image.
                    AdapterRenderRatioItem.renderImpl(
                        originEntity,
                        lineNum,
                        viewHolder
                    ) { reItem, reUiItem ->
                        setImage(reItem, reUiItem, ImageSize(118, 118))
                    }
                }
            }
            if (list.size > 2)
            {
                val originEntity = list.get(2)
                val view = helper.getView<View>(R.id.bottomRightUiItem)
                if (view is RatioUiItem)
                {
                    val viewHolder = view
                    viewHolder.tag = originEntity
                    AdapterRenderRatioItem.renderImpl(
                        originEntity,
                        lineNum,
                        viewHolder
                    ) { reItem, reUiItem ->
                        setImage(reItem, reUiItem, ImageSize(118, 118))
                    }
                }
            }
        }
    }

    /**
     * A coverUrl of "0", "1" or "2" selects one of three local drawables, turns rounding on and
     * returns at once, so no image load starts. Any other value, including null, goes to
     * AdapterRenderRatioItem.setImage with the given size, and rounding is turned off.
     */
    private fun setImage(reItem: ListEntity, reUiItem: RatioUiItem, imageSize: ImageSize)
    {
        reItem.coverUrl?.also { url ->
            when (url)
            {
                "0" ->
                {
                    reUiItem.imageView?.setImageResource(R.drawable.home_pic_empty_01)
                    reUiItem.setRoundUI(true)
                    return
                }

                "1" ->
                {
                    reUiItem.imageView?.setImageResource(R.drawable.home_pic_empty_02)
                    reUiItem.setRoundUI(true)
                    return
                }

                "2" ->
                {
                    reUiItem.imageView?.setImageResource(R.drawable.home_pic_empty_03)
                    reUiItem.setRoundUI(true)
                    return
                }
            }
        }
        AdapterRenderRatioItem.setImage(
            reUiItem.context,
            reUiItem,
            reItem,
            imageSize
        )
        reUiItem.setRoundUI(false)
    }

}
