/*
 * Holds six optional string fields and flattens them into an Android Parcel and rebuilds them from
 * one.
 */
package com.ks.picturebooks.listui.bean

import android.os.Parcel
import android.os.Parcelable

data class JumpParams(
    val audioId: String?,
    val albumId: String?,
    val pictureBookId: String?,
    val videoId: String?,
    val url: String?,
    val groupId: String?
) : Parcelable {
    /**
     * Reads the six strings in the same order that writeToParcel writes them, so reordering either
     * side would shift every field into the wrong property.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioId)
        parcel.writeString(albumId)
        parcel.writeString(pictureBookId)
        parcel.writeString(videoId)
        parcel.writeString(url)
        parcel.writeString(groupId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR so the Android framework can find it when rebuilding
     * instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<JumpParams> {
        override fun createFromParcel(parcel: Parcel): JumpParams {
            return JumpParams(parcel)
        }

        override fun newArray(size: Int): Array<JumpParams?> {
            return arrayOfNulls(size)
        }
    }
}
