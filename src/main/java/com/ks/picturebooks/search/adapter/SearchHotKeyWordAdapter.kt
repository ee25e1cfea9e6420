/*
 * Binds hot search keywords into list rows and turns a tap on any row into a SearchActionEvent
 * posted on the default EventBus, carrying the keyword and the tag "3". Each row shows the keyword
 * text with a capped width and, only when the item's flag is set, a small 15x15 icon loaded from
 * imgUrl.
 */
package com.ks.picturebooks.search.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.base.ui.KSTextView
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.ktx.ext.invisible
import com.ks.ktx.ext.visible
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.bean.SearchKeyWord
import com.ks.picturebooks.search.event.SearchActionEvent
import org.greenrobot.eventbus.EventBus

class SearchHotKeyWordAdapter : BaseQuickAdapter<SearchKeyWord, BaseViewHolder>(R.layout.item_layout_search_hot_key_word) {

    /**
     * Looks up the tapped item through adapter.getItem(position) and casts it to SearchKeyWord.
     * The view argument is not used.
     */
    private val innerClickListener = OnItemClickListener { adapter, view, position ->
        EventBus.getDefault().post(SearchActionEvent((adapter.getItem(position) as SearchKeyWord).keyword, "3"))
    }

    init {
        // Registered once at construction, so every row shares this listener.
        setOnItemClickListener(innerClickListener)
    }

    override fun convert(holder: BaseViewHolder, item: SearchKeyWord) {
        val ivKeyWord = holder.getView<ImageView>(R.id.iv_key_word)
        if (item.flag) {
            // An empty imgUrl skips the image load, but the icon view is still made visible.
            if (item.imgUrl.isNotEmpty()) {
                KsLoader.loadImage(context, ivKeyWord, item.imgUrl, ImageSize(15, 15))
            }
            ivKeyWord.visible()
        } else {
            ivKeyWord.invisible()
        }
        val keyWordView = holder.getView<KSTextView>(R.id.tv_key_word)
        // The width limit is given as a seven-character sample string rather than a pixel value.
        keyWordView.setMaxWidth("一二三四五六七")
        keyWordView.text = item.keyword
    }

    private fun getTextWidth(str: String) {

    }


}
