/*
 * Implements IStickerProvider; both init and uploadArAndSticker return without doing anything.
 */
package com.ks.picturebooks.sticker.provider

import android.content.Context

import com.ks.picturebooks.provider.IStickerProvider

class StickerProvider : IStickerProvider {
    override fun init(context: Context) {

    }

    override fun uploadArAndSticker() {

    }

}
