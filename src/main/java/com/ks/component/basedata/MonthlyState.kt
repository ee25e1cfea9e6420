/*
 * Holds two optional strings and copies them into and out of a Parcel: writeToParcel writes
 * content then title, and createFromParcel reads them by position in that same order.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class MonthlyState(
    val content: String? = null,
    val title: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MonthlyState> {
            override fun createFromParcel(source: Parcel): MonthlyState = MonthlyState(
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<MonthlyState?> = arrayOfNulls(size)
        }
    }
}
