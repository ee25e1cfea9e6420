/*
 * Parcels three nullable strings, writing and reading them in the order id, lightIcon, title. The
 * constructor and writeToParcel must keep that order in step, or the fields come back swapped.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class CardRight(
    val id: String? = null,
    val lightIcon: String? = null,
    val title: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(lightIcon)
        parcel.writeString(title)
    }

    /**
     * Returning 0 means no contents, such as file descriptors, need special handling.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardRight> {
        override fun createFromParcel(parcel: Parcel): CardRight {
            return CardRight(parcel)
        }

        override fun newArray(size: Int): Array<CardRight?> {
            return arrayOfNulls(size)
        }
    }
}
