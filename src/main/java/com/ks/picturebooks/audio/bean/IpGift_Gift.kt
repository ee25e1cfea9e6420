/*
 * Holds a gift id and icon URL and parcels them as a 0/1 flag, then the long id only when it is
 * present, followed by the icon string, which CREATOR reads back in that order.
 */
package com.ks.picturebooks.audio.bean

import android.os.Parcel
import android.os.Parcelable

data class IpGift_Gift(
    var giftId: Long?,
    var iconUrl: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IpGift_Gift> {
            override fun createFromParcel(parcel: Parcel): IpGift_Gift {
                return IpGift_Gift(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<IpGift_Gift?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        // The flag lets a null giftId round-trip as null instead of being forced into a long
        // value.
        if (giftId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(giftId!!)
        }
        out.writeString(iconUrl)
    }

}
