/*
 * Wraps an optional GroupVo so it can be sent through a Parcel or through Java serialization.
 * writeToParcel writes an int flag first, 0 for absent and 1 for present, and then the group's own
 * fields. createFromParcel reads them back in the same order.
 */
package com.ks.picturebooks.search.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class GroupResponse(
    var group: GroupVo? = null
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (group == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            group!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<GroupResponse> {
        override fun createFromParcel(parcel: Parcel): GroupResponse {
            var group: GroupVo? = null
            // Any nonzero flag counts as a present group, and the GroupVo fields are read directly
            // after it.
            if (parcel.readInt() != 0) {
                group = GroupVo.CREATOR.createFromParcel(parcel)
            }
            return GroupResponse(group)
        }

        override fun newArray(size: Int): Array<GroupResponse?> {
            return arrayOfNulls(size)
        }
    }
}
