/*
 * Describes a navigation target: a page, JumpParams, a source and whether login is needed. It
 * parcels these field by field in the same order that createFromParcel reads them back.
 */
package com.ks.picturebooks.listui.bean

import android.os.Parcel
import android.os.Parcelable

data class RouterItem(
    val page: String?,
    val params: JumpParams?,
    val source: String?,
    val needLogin: Boolean?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(page)
        // params is a val, so the null check smart-casts it; after flag 1, JumpParams writes
        // itself into the same parcel.
        if (params == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            params.writeToParcel(parcel,flags)
        }
        parcel.writeString(source)
        // needLogin takes two ints, a presence flag and then 1 for true or 0 for false; null
        // writes only the flag 0.
        if (needLogin == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (needLogin) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RouterItem> {
        override fun createFromParcel(parcel: Parcel): RouterItem {
            return RouterItem(
                parcel.readString(),
                if (parcel.readInt() == 0) null else JumpParams.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RouterItem?> {
            return arrayOfNulls(size)
        }
    }
}
