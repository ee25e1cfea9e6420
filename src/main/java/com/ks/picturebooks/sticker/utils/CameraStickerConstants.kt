/*
 * Holds one string key, isStickerGuideFirst, exposed as a static Java field.
 */
package com.ks.picturebooks.sticker.utils

class CameraStickerConstants {
    companion object {

        /**
         * 引导图
         */
        @JvmField
        val isStickerGuideFirst: String = "isStickerGuideFirst"
    }
}
