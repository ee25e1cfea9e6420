package com.ks.picturebooks.sticker.ui.adapter

import com.ks.picturebooks.sticker.bean.StickerBean

/**
 * The return value lets the listener veto a selection before the adapter flips any check state.
 */
interface OnClickStickerListListener {
    /**
     * 点击贴纸回调
     * @return true 则继续处理选中/取消，false 则不处理
     */
    fun onClickSticker(stickerBean: StickerBean?): Boolean
}
