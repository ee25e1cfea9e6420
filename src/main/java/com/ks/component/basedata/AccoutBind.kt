/*
 * Bundles an optional user binding and an optional token binding into one Parcelable. Each field
 * is written as a 1/0 presence marker, followed by the nested object's own data when it is
 * present. The constructor reads the markers back in the same order, user then token, so both
 * sides must change together.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class AccoutBind(
    val user: UserBind? = null,
    val token: TokenBind? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.run {
            // @Parcelize makes CREATOR after Kotlin resolves names, so it is looked up at run time
            if (readInt() != 0) (UserBind::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(this) as UserBind else null
        },
        parcel.run {
            if (readInt() != 0) TokenBind.CREATOR.createFromParcel(this) else null
        }
    )

    /**
     * A null field writes only the 0 marker. For example, a null user with a token set writes 0,
     * then 1, then the token's data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        user?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        token?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccoutBind> {
        override fun createFromParcel(parcel: Parcel): AccoutBind {
            return AccoutBind(parcel)
        }

        override fun newArray(size: Int): Array<AccoutBind?> {
            return arrayOfNulls(size)
        }
    }
}
