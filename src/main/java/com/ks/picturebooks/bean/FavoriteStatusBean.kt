/*
 * A Parcelable wrapper for a nullable int status. It is written as a presence flag, followed by
 * the value only when the status is non-null.
 */
package com.ks.picturebooks.bean

import android.os.Parcel
import android.os.Parcelable

data class FavoriteStatusBean(var status: Int?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // a leading flag marks whether status is present
        val value = status
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavoriteStatusBean> {
        override fun createFromParcel(parcel: Parcel): FavoriteStatusBean {
            // A leading 0 restores null without reading further. For example, status 1 is written
            // as the ints 1, 1 and read back as 1.
            return FavoriteStatusBean(
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FavoriteStatusBean?> {
            return arrayOfNulls(size)
        }
    }
}
