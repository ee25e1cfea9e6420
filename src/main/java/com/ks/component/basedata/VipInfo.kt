/*
 * Makes an optional Vip parcelable by writing a presence int and then the Vip's own fields inline.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class VipInfo(
    val userVip: Vip? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag first, then the nested Vip
        if (userVip != null) {
            parcel.writeInt(1)
            // No class name is written, so the reader must call Vip.CREATOR directly.
            userVip.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<VipInfo> {
        override fun createFromParcel(parcel: Parcel): VipInfo {
            // A zero flag returns null without reading further.
            return VipInfo(if (parcel.readInt() != 0) Vip.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<VipInfo?> {
            return arrayOfNulls(size)
        }
    }
}
