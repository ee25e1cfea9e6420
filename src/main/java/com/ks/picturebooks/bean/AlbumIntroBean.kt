/*
 * A Parcelable pair of intro text and title. Both strings may be null and are written and read
 * intro first, then title.
 */
package com.ks.picturebooks.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 绘本介绍
 * @property title 介绍名字
 * @property intro 介绍内容
 */
data class AlbumIntroBean(var intro:String?,var title:String?):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(intro)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumIntroBean> {
        override fun createFromParcel(parcel: Parcel): AlbumIntroBean {
            // The constructor takes intro and then title, matching the write order. Swapping these
            // reads would exchange the two fields after unparceling.
            return AlbumIntroBean(
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<AlbumIntroBean?> {
            return arrayOfNulls(size)
        }
    }
}
