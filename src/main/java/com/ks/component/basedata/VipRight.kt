/*
 * Pairs a card type with an optional list of its rights and makes both Parcelable. Each CardRight
 * is written through its own writeToParcel and read back through CardRight.CREATOR, in the same
 * order.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class VipRight(
    val cardRights: List<CardRight>? = null,
    val cardType: String? = null,
)  : Parcelable {
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            val items = parcel.readInt()
            val cardRights = ArrayList<CardRight>(items)
            for (i in 0 until items) {
                cardRights.add(CardRight.CREATOR.createFromParcel(parcel))
            }
            cardRights
        } else {
            null
        },
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only 0. An empty list writes 1 and then a size of 0, which reads back
        // as an empty ArrayList, so null and empty stay distinct.
        if (cardRights != null) {
            parcel.writeInt(1)
            parcel.writeInt(cardRights.size)
            for (i in cardRights) {
                i.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(cardType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipRight> {
        override fun createFromParcel(parcel: Parcel): VipRight {
            return VipRight(parcel)
        }

        override fun newArray(size: Int): Array<VipRight?> {
            return arrayOfNulls(size)
        }
    }
}
