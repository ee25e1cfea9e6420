/*
 * Declares a routed provider with one parameterless upload call for AR and sticker data.
 */
package com.ks.picturebooks.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface IStickerProvider : IProvider {
    fun uploadArAndSticker(
    )
}
