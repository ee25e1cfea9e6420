/*
 * Holds three optional strings and moves them through a Parcel, written and read by position as
 * title, type and url. MemberInfo depends on this fixed three-string layout when it reads back
 * each tab in its list.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class Tab(
    val title: String? = null,
    val type: String? = null,
    val url: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(type)
        writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Tab> {
            override fun createFromParcel(source: Parcel): Tab = Tab(
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<Tab?> = arrayOfNulls(size)
        }
    }
}
