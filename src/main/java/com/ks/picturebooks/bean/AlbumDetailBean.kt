/*
 * Carries a picture book's name, content count and cover image URL between Android components
 * through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order: name, optional count, then URL.
 */
package com.ks.picturebooks.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 绘本详情
 *
 * @property albumName    绘本名字
 * @property contentCount   内容数量
 * @property ipUrl      绘本封面图
 */
data class AlbumDetailBean(
    var albumName: String?,
    var contentCount: Int?,
    var ipUrl: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(albumName)
        // a leading flag marks whether contentCount is present
        val count = contentCount
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        parcel.writeString(ipUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumDetailBean> {
        override fun createFromParcel(parcel: Parcel): AlbumDetailBean {
            // The presence flag is read first. A 0 yields a null count, and any other value makes
            // the code read one more int. Kotlin evaluates arguments left to right, which matches
            // the write order.
            return AlbumDetailBean(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AlbumDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
