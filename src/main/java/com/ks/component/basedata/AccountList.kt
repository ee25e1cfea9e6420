/*
 * Parcels a list of Account values as a count followed by each account's fields. It reuses
 * Account's own writer and CREATOR, so the element layout is defined in one place.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

//账号对象列表实体类
data class AccountList(
    val accounts: List<Account>
) : Parcelable {
    /**
     * The count must be read first. When it is zero, repeat runs no times and the result is an
     * empty list.
     */
    constructor(parcel: Parcel) : this(
       ArrayList<Account>().apply {
           repeat(parcel.readInt()) {
               add(Account.CREATOR.createFromParcel(parcel))
           }
       }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(accounts.size)
        accounts.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountList> {
        override fun createFromParcel(parcel: Parcel): AccountList {
            return AccountList(parcel)
        }

        override fun newArray(size: Int): Array<AccountList?> {
            return arrayOfNulls(size)
        }
    }
}
