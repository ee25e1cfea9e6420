/*
 * Binds a section title entry to a single TextView, cutting the title to at most six characters.
 * It then adjusts the view's line spacing and margins according to the title's length.
 */
package com.ks.picturebooks.listui.adapter.render

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.ktx.ext.dp2px
import com.ks.picturebooks.listui.R
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.interfac.AdapterRenderInterface

/**
 * vip标题项
 */
object AdapterRenderVipTitleItem : AdapterRenderInterface<ListEntity>
{
    fun relatedLayout(): Int
    {
        return R.layout.adapter_viptitle_view_item
    }


    override fun render(helper: BaseViewHolder, item: ListEntity, lineNum: Int)
    {
        helper.getView<TextView>(R.id.vipTitleView)?.let { view ->
            if (item.parentTitleForShow == null || item.parentTitleForShow?.isEmpty() == true)
            {
                view.text = ""
            } else
            {
                // The cut is written back into the entity, so the stored title itself becomes
                // shorter and every later bind sees only the six-character value.
                if ((item.parentTitleForShow?.length ?: 0) > 6)
                {
                    item.parentTitleForShow =
                        item.parentTitleForShow?.substring(0, 6)
                }
                view.setText(item.parentTitleForShow)
                try
                {
                    var margin_bottom = 0
                    var margin_left = 0
                    // Titles of up to 4 characters keep 0dp extra spacing with an 11dp left and
                    // 20dp bottom margin. Titles of 5 or 6 characters get -7dp extra spacing,
                    // which packs wrapped lines closer, with a 6dp left and no bottom margin. For
                    // example, "ABCDEFGH" becomes "ABCDEF", length 6, giving -7dp, 6dp and 0dp.
                    // The spacing multiplier is always kept as it was.
                    if (view.getText().length <= 4)
                    {
                        view.setLineSpacing(
                            view.dp2px(0).toFloat(),
                            view.getLineSpacingMultiplier()
                        )
                        margin_bottom = 20
                        margin_left = 11
                    } else if (view.getText().length <= 6)
                    {
                        view.setLineSpacing(
                            view.dp2px(-7).toFloat(),
                            view.getLineSpacingMultiplier()
                        )
                        margin_bottom = 0
                        margin_left = 6
                    }
                    val layoutParams = view.getLayoutParams()
                    var lp: ViewGroup.MarginLayoutParams? = null
                    // Margins are set only when the params support them; otherwise only the text
                    // and line spacing change.
                    if (layoutParams is ViewGroup.MarginLayoutParams)
                    {
                        lp = layoutParams
                    }
                    lp?.leftMargin = view.dp2px(margin_left)
                    lp?.bottomMargin = (view.dp2px(margin_bottom))
                    lp?.let {
                        view.setLayoutParams(it)
                    }
                } catch (e: java.lang.Exception)
                {
                    // Any exception in the spacing or margin step is printed and swallowed, so the
                    // text that was already set stays in place.
                    e.printStackTrace()
                }
            }
        }
    }

}
