/*
 * Holds one page of portrait entries plus paging counters, and lets it travel in a Parcel. The
 * Parcel constructor must read in the same order that writeToParcel writes: the item count, each
 * item, then pageNum, pageSize, totalCount and totalPage.
 */
package com.ks.picturebooks.mine.bean

import android.os.Parcel
import android.os.Parcelable

data class MineHeaderPortraitListBean(
    var list: List<MineHeaderPortraitBean>,
    var pageNum: Int,
    var pageSize: Int,
    var totalCount: Int,
    var totalPage: Int
): Parcelable {
    /**
     * Reads the count first, then builds exactly that many items with MineHeaderPortraitBean's
     * creator. A count of 0 gives an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            List(size) { MineHeaderPortraitBean.CREATOR.createFromParcel(parcel) }
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size goes ahead of the items so that reading knows how many entries to rebuild
        // before the four counters.
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel,flags)
        }
        parcel.writeInt(pageNum)
        parcel.writeInt(pageSize)
        parcel.writeInt(totalCount)
        parcel.writeInt(totalPage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MineHeaderPortraitListBean> {
        override fun createFromParcel(parcel: Parcel): MineHeaderPortraitListBean {
            return MineHeaderPortraitListBean(parcel)
        }

        override fun newArray(size: Int): Array<MineHeaderPortraitListBean?> {
            return arrayOfNulls(size)
        }
    }
}
