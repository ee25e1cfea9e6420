/*
 * Carries an optional bind value through an Android Parcel: writeToParcel emits a presence int and
 * then the nested value's own fields, and CREATOR reads them back in the same order, so both sides
 * must change together.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class CheckBindMobile(
        val bind: BingFlag? = null): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // presence flag, then the nested object's own fields
        if (bind != null) {
            writeInt(1)
            bind.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckBindMobile> {
            override fun createFromParcel(source: Parcel): CheckBindMobile = CheckBindMobile(
                    if (source.readInt() != 0) BingFlag.CREATOR.createFromParcel(source) else null
            )
            override fun newArray(size: Int): Array<CheckBindMobile?> = arrayOfNulls(size)
        }
    }
}
