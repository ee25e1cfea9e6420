/*
 * Shows the search page's dialogs through XPopup. Each call builds a new custom voice-search popup
 * and shows it, so no dialog instance is kept between calls.
 */
package com.ks.picturebooks.search.util

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.ks.picturebooks.search.widget.SearchVoiceSearchActionDialog
import com.lxj.xpopup.XPopup

/**
 * 搜索页的弹窗
 */
object DialogUtil {

    /** 语音搜索：底部弹出的听写弹窗，关闭时销毁 */
    fun showSearchVoiceSearchActionDialog(context: Context, fragmentManager: FragmentManager) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asCustom(SearchVoiceSearchActionDialog(context))
            .show()
    }
}
