/*
 * Carries a list of picture book pages plus two integers, isFree and freePage, across Android
 * Parcels. writeToParcel and CREATOR must handle the fields in exactly the same order.
 */
package com.ks.picturebooks.bean

import android.os.Parcel
import android.os.Parcelable

data class PictureBooksInfo(
    var items: MutableList<PictureBookPage>,
    var isFree: Int,
    var freePage: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The page count goes first so createFromParcel knows how many pages to read back; an
        // empty list writes 0 and reads no pages.
        parcel.writeInt(items.size)
        items.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(isFree)
        parcel.writeInt(freePage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PictureBooksInfo> {
        override fun createFromParcel(parcel: Parcel): PictureBooksInfo {
            // Kotlin evaluates arguments left to right, so all pages are read before isFree and
            // then freePage, matching the write order.
            return PictureBooksInfo(
                mutableListOf<PictureBookPage>().apply {
                    repeat(parcel.readInt()) {
                        add(PictureBookPage.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PictureBooksInfo?> {
            return arrayOfNulls(size)
        }
    }
}
