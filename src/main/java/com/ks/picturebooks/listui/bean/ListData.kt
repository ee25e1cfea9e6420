/*
 * Describes one page of a paged list with nullable paging flags, counts and the page's ListEntity
 * items, and stores it in an Android Parcel. writeToParcel puts an int presence flag before every
 * field (1 when present, 0 when null) and writes the value only when it is present. The private
 * Parcel constructor reads the same flags in the same order, so both sides must change together.
 */
package com.ks.picturebooks.listui.bean

import android.os.Parcel
import android.os.Parcelable

data class ListData(
    val hasNext: Boolean?,
    val hasPrev: Boolean?,
    val pageList: List<ListEntity>?,
    val pageNo: Long?,
    val pageSize: Long?,
    val totalCount: Int?,
    val totalPage: Long?
) : Parcelable {
    /**
     * A null hasNext counts as true, so callers treat an unknown state as having more pages.
     */
    fun isHaveNext(): Boolean {
        return hasNext ?: true
    }

    private constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let {
            // after the presence flag comes the element count
            val size = parcel.readInt()
            ArrayList<ListEntity>(size).apply {
                for (i in 0 until size) {
                    add(ListEntity.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(hasNext?.let { 1 } ?: 0)
        // A present Boolean is written as a second int: 1 for true, 0 for false.
        hasNext?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(hasPrev?.let { 1 } ?: 0)
        hasPrev?.let { parcel.writeInt(if (it) 1 else 0) }
        // Example: a list of 3 entities is written as 1, then 3, then three entity records written
        // inline one after another. A null list is written as a single 0.
        parcel.writeInt(pageList?.let { 1 } ?: 0)
        pageList?.let {
            parcel.writeInt(it.size)
            it.forEach { entity -> entity.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(pageNo?.let { 1 } ?: 0)
        pageNo?.let { parcel.writeLong(it) }
        parcel.writeInt(pageSize?.let { 1} ?: 0)
        pageSize?.let { parcel.writeLong(it) }
        parcel.writeInt(totalCount?.let { 1 } ?: 0)
        totalCount?.let { parcel.writeInt(it) }
        parcel.writeInt(totalPage?.let { 1 } ?: 0)
        totalPage?.let { parcel.writeLong(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListData> {
        override fun createFromParcel(parcel: Parcel): ListData {
            return ListData(parcel)
        }

        override fun newArray(size: Int): Array<ListData?> {
            return arrayOfNulls(size)
        }
    }
}
