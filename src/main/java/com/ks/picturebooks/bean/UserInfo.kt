/*
 * Holds a user name and moves it across Android Parcels as a single string.
 */
package com.ks.picturebooks.bean

import android.os.Parcel
import android.os.Parcelable

data class UserInfo(
    var name: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            // readString can return null; the !! turns that into a NullPointerException, but a
            // name written by writeToParcel is never null.
            return UserInfo(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
