/*
 * Holds a list of NavigationVo and parcels it as an int count followed by each element's fields in
 * list order. createFromParcel reads the count and then rebuilds that many elements, so both sides
 * must use the same element layout.
 */
package com.ks.picturebooks.search.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class GroupVo(
    var navigationList: MutableList<NavigationVo> = mutableListOf()
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(navigationList.size)
        navigationList.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<GroupVo> {
        override fun createFromParcel(parcel: Parcel): GroupVo {
            val mutableList = mutableListOf<NavigationVo>()
            // A count of 0 gives an empty list. A negative count makes repeat run zero times.
            repeat(parcel.readInt()) {
                mutableList.add(NavigationVo.CREATOR.createFromParcel(parcel))
            }
            return GroupVo(mutableList)
        }

        override fun newArray(size: Int): Array<GroupVo?> {
            return arrayOfNulls(size)
        }
    }
}
