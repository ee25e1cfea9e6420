/*
 * Parcelable holder for a single integer status value.
 */
package com.ks.picturebooks.sticker.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class StickerScreenshotUploadResultData(
        var status: Int
) : Parcelable
