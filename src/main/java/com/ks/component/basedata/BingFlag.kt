/*
 * Parcels one nullable Boolean as two ints, because a single int cannot also carry null.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class BingFlag(
    val showBindMobileFlag: Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.run {
            if (readInt() != 0) readInt() != 0 else null
        }
    )

    /**
     * Null writes 0. True writes 1, 1 and false writes 1, 0. The constructor reads the marker
     * first and reads the value only when the marker is nonzero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        showBindMobileFlag?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BingFlag> {
        override fun createFromParcel(parcel: Parcel): BingFlag {
            return BingFlag(parcel)
        }

        override fun newArray(size: Int): Array<BingFlag?> {
            return arrayOfNulls(size)
        }
    }
}
