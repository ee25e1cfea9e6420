/*
 * Group makes a group of navigation entries transferable through an Android Parcel. It keeps a
 * null list apart from an empty one, and a null entry apart from a present one. writeToParcel and
 * CREATOR must agree step by step. The order is the id string, a list-present int, the size, then
 * for each entry a present int followed by that Navigation's own fields.
 */
package com.ks.picturebooks.channel.bean

import android.os.Parcel
import android.os.Parcelable

// 分组对象
data class Group(
        var groupId: String?,
        var navigationList: List<Navigation>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
        val navigationList = this.navigationList
        // A null list is written as a single 0, so the reader reads no size and rebuilds a null
        // list rather than an empty one.
        if (navigationList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(navigationList.size)
            for (navigation in navigationList) {
                // 列表元素可能为空，先写入是否存在的标记
                if (navigation == null) {
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                navigation.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Group> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): Group {
                val groupId = parcel.readString()
                var navigationList: ArrayList<Navigation?>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    navigationList = ArrayList(size)
                    for (i in 0 until size) {
                        // Each entry's presence flag decides whether Navigation data follows. For
                        // example, size 2 with flags 1 then 0 rebuilds as [Navigation, null].
                        navigationList.add(if (parcel.readInt() == 0) null else Navigation.CREATOR.createFromParcel(parcel))
                    }
                }
                // The list may still hold null entries even though its declared type has non-null
                // elements.
                return Group(groupId, navigationList as List<Navigation>?)
            }

            override fun newArray(size: Int): Array<Group?> {
                return arrayOfNulls(size)
            }
        }
    }
}
