/*
 * Carries a single jumpId string, which is written to and read from a Parcel as one string.
 */
package com.ks.picturebooks.search.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class NavigationVo(
    var jumpId: String = ""
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(jumpId)
    }

    companion object CREATOR : Parcelable.Creator<NavigationVo> {
        override fun createFromParcel(parcel: Parcel): NavigationVo {
            // The !! throws if the parcel holds a null string. writeToParcel always writes the
            // non-null jumpId, so that does not happen.
            return NavigationVo(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NavigationVo?> {
            return arrayOfNulls(size)
        }
    }
}
