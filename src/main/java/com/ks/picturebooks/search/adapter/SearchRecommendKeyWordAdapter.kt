/*
 * Renders recommended keyword suggestions and colours the first occurrence of the stored search
 * text inside each one. Tapping a row posts a SearchActionEvent with the tag "4". setKeyWord only
 * stores the text that convert reads later and does not refresh the list, so rows that are already
 * bound keep their old colouring until they are bound again.
 */
package com.ks.picturebooks.search.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.frame.log.KsLog
import com.ks.ktx.ext.gone
import com.ks.ktx.ext.visible
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.bean.SearchKeyWord
import com.ks.picturebooks.search.event.SearchActionEvent
import org.greenrobot.eventbus.EventBus

class SearchRecommendKeyWordAdapter : BaseQuickAdapter<SearchKeyWord, BaseViewHolder>(R.layout.item_layout_search_recommend_key_word) {

    /**
     * When this is null, no search text has been set, and convert passes "" in its place.
     */
    private var keyWord: String? = null

    private val innerClickListener = OnItemClickListener { adapter, _, position ->
        EventBus.getDefault().post(SearchActionEvent((adapter.getItem(position) as SearchKeyWord).keyword, "4"))
    }

    init {
        setOnItemClickListener(innerClickListener)

    }


    override fun convert(holder: BaseViewHolder, item: SearchKeyWord) {
        val keyWordView = holder.getView<TextView>(R.id.tv_key_word)
        keyWordView.text = formatHitStyle(item.keyword, keyWord ?: "")
        // The bottom spacer view_bottom_10 is shown only on the row at the last data position
        // (getDefItemCount() - 1). Every other row sets it to gone, so a recycled holder does not
        // keep the spacer from an earlier binding.
        if (getItemPosition(item) == (getDefItemCount() - 1)) {
            holder.getView<View>(R.id.view_bottom_10).visible()
        } else {
            holder.getView<View>(R.id.view_bottom_10).gone()
        }

    }

    /**
     * Splits content into three coloured ranges around the first case-sensitive match of keyword.
     * For example, content "apple pie" with keyword "pie" gives index 6: 0..6 is grey, 6..9 is
     * blue and 9..9 is grey. If there is no match, the text is returned with no spans at all.
     */
    private fun formatHitStyle(content: String, keyword: String): SpannableString {
        val keywordIndex = content.indexOf(keyword)
        val spannableString = SpannableString(content)
        if (keywordIndex == -1) {
            return spannableString
        }
        spannableString.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#4a4a4a")
            ), 0, keywordIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#6AA8FE")
            ), keywordIndex, keywordIndex + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#4a4a4a")
            ), keywordIndex + keyword.length, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Logs the new text and stores it for later convert calls. A null value clears the highlight.
     */
    fun setKeyWord(keyWord: String?) {
        KsLog.i("setKeyWord keyWord=$keyWord")
        this.keyWord = keyWord
    }
}
