/*
 * Stores the card id of the page's listening-history card on the view model, then calls
 * innerHistoryByExistCardId. If there are several such cards, the last one wins. If there are
 * none, the id is set to null.
 */
package com.ks.picturebooks.listui.viewmodel

import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.listui.bean.MainData

/**
 * 更新听书历史数据。
 */
internal suspend fun ListFrgViewModel.loadListenHistory(userResult: KsResult.Success<MainData>) {
    // 听书历史。
    var cardId: String? = null
    userResult.data?.pageList?.forEach {
        if (it.isListenHistory()) cardId =  it.cardId
    }

    mListeningHistoryCardId = cardId
    innerHistoryByExistCardId()
}
