/*
 * Parcelable sticker entry holding a drawable and thumbnail resource id, plus nullable selection
 * and VIP flags that default to false.
 */
package com.ks.picturebooks.sticker.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class StickerBean(
        var stickerDrawableId: Int = 0,
        var thumbnailDrawableId: Int = 0,
        var isCheck: Boolean? = false,
        var isVip: Boolean? = false
) : Parcelable {

}
