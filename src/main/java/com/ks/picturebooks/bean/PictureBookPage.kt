/*
 * A Parcelable picture book page holding an audio URL, duration, picture URL, page number and
 * text, all non-null. The fields pass through the Parcel in declaration order, alternating strings
 * and longs.
 */
package com.ks.picturebooks.bean

import android.os.Parcel
import android.os.Parcelable

data class PictureBookPage(
    var audioUrl: String,
    var duration: Long,
    var picUrl: String,
    var pageNo: Long,
    var content:String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioUrl)
        parcel.writeLong(duration)
        parcel.writeString(picUrl)
        parcel.writeLong(pageNo)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PictureBookPage> {
        override fun createFromParcel(parcel: Parcel): PictureBookPage {
            // The reads mirror the write order exactly. A null string in the Parcel would make the
            // !! throw, but writeToParcel never writes one because every field is non-null.
            return PictureBookPage(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PictureBookPage?> {
            return arrayOfNulls(size)
        }
    }


}
