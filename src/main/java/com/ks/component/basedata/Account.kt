/*
 * Carries one account's five profile strings between Android components by flattening them into a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order.
 * Android calls the companion CREATOR to rebuild single instances and arrays.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

//账号对象实体类
data class Account(
    val headImgUrl: String? = null,
    val loginName: String? = null,
    val loginType: String? = null,
    val loginTypeDesc: String? = null,
    val nickname: String? = null
) : Parcelable {
    /**
     * Reads the fields in declaration order, matching writeToParcel. A null written by writeString
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headImgUrl)
        parcel.writeString(loginName)
        parcel.writeString(loginType)
        parcel.writeString(loginTypeDesc)
        parcel.writeString(nickname)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Account> {
        override fun createFromParcel(parcel: Parcel): Account {
            return Account(parcel)
        }

        override fun newArray(size: Int): Array<Account?> {
            return arrayOfNulls(size)
        }
    }
}
