/*
 * Carries a user's VIP membership record, almost entirely as nullable strings, across Android
 * Parcels. writeToParcel writes the fields in declaration order, and createFromParcel reads them
 * back by position in that same order. Both lists must therefore stay aligned: adding or
 * reordering a field in one but not the other shifts every later value.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class Vip(
    val vipType: String? = null,
    val vipEndTime: String? = null,
    val cardDetailsText: String? = null,
    val cardType: String? = null,
    val endTime: String? = null,
    val expireTime: String? = null,
    val hasBuyMonthly: Boolean? = null,
    val headImgUrl: String? = null,
    val isMonthly: String? = null,
    val nextPayTime: String? = null,
    val nickName: String? = null,
    val payType: String? = null,
    val remainTime: String? = null,
    val serviceTime: String? = null,
    val startTime: String? = null,
    val userId: String? = null,
    val vipNo: String? = null,
    val vipRights: String? = null,
    val vipStatus: String? = null
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(vipType)
            writeString(vipEndTime)
            writeString(cardDetailsText)
            writeString(cardType)
            writeString(endTime)
            writeString(expireTime)
            // presence flag first, then the value
            hasBuyMonthly?.run {
                writeInt(1)
                writeInt(if (this) 1 else 0)
            } ?: writeInt(0)
            writeString(headImgUrl)
            writeString(isMonthly)
            writeString(nextPayTime)
            writeString(nickName)
            writeString(payType)
            writeString(remainTime)
            writeString(serviceTime)
            writeString(startTime)
            writeString(userId)
            writeString(vipNo)
            writeString(vipRights)
            writeString(vipStatus)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<Vip> {
        override fun createFromParcel(parcel: Parcel): Vip {
            // The seventh argument reads a second int only when the flag is nonzero, so 0 gives
            // null and 1,0 gives false.
            return Vip(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Gives the framework an empty array to fill.
         */
        override fun newArray(size: Int): Array<Vip?> {
            return arrayOfNulls(size)
        }
    }
}
