/*
 * Flattens a membership payload into a Parcel and rebuilds it. writeToParcel emits, in fixed
 * order, the monthly state, the three lists and the hint string, and CREATOR.createFromParcel
 * consumes them in exactly that order. Nested items write and read themselves through their own
 * writeToParcel and CREATOR, so their field layout is part of this format too. Reordering one side
 * without the other misaligns every later read.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class MemberInfo(
    val monthlyState: MonthlyState? = null,
    val tabs: MutableList<Tab>? = null,
    val vipPackage: MutableList<VipPackage>? = null,
    val vipRights: MutableList<VipRight>? = null,
    val warmHint: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // each nullable field is preceded by a presence flag; lists also carry their size
        if (monthlyState != null) {
            writeInt(1)
            monthlyState.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        if (tabs != null) {
            writeInt(1)
            // The count tells the reader how many items follow; for example, two tabs write 1,
            // then 2, then each tab's three strings.
            writeInt(tabs.size)
            for (tab in tabs) {
                tab.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        if (vipPackage != null) {
            writeInt(1)
            writeInt(vipPackage.size)
            for (item in vipPackage) {
                item.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        if (vipRights != null) {
            writeInt(1)
            writeInt(vipRights.size)
            for (right in vipRights) {
                right.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        // Written last with no flag, since writeString already encodes null itself.
        writeString(warmHint)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MemberInfo> {
            override fun createFromParcel(source: Parcel): MemberInfo {
                val monthlyState = if (source.readInt() != 0) MonthlyState.CREATOR.createFromParcel(source) else null
                val tabs = if (source.readInt() != 0) {
                    val size = source.readInt()
                    // A flag of 0 gives null, while a flag of 1 with size 0 gives an empty
                    // ArrayList, so null and empty stay distinct after the round trip.
                    ArrayList<Tab>(size).apply { repeat(size) { add(Tab.CREATOR.createFromParcel(source)) } }
                } else null
                val vipPackage = if (source.readInt() != 0) {
                    val size = source.readInt()
                    ArrayList<VipPackage>(size).apply { repeat(size) { add(VipPackage.CREATOR.createFromParcel(source)) } }
                } else null
                val vipRights = if (source.readInt() != 0) {
                    val size = source.readInt()
                    ArrayList<VipRight>(size).apply { repeat(size) { add(VipRight.CREATOR.createFromParcel(source)) } }
                } else null
                // warmHint is read only after all three lists, matching where it was written.
                return MemberInfo(monthlyState, tabs, vipPackage, vipRights, source.readString())
            }
            override fun newArray(size: Int): Array<MemberInfo?> = arrayOfNulls(size)
        }
    }
}
