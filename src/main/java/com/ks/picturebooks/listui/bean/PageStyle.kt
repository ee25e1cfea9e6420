/*
 * Carries image, audio and background links plus an ipState code matching the IP_* constants,
 * parcelled as three strings followed by ipState.
 */
package com.ks.picturebooks.listui.bean

import android.os.Parcel
import android.os.Parcelable

data class PageStyle(
    val imgUrl: String?,
    val audioUrl: String?,
    val backUrl: String?,
    val ipState: Int?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(audioUrl)
        parcel.writeString(backUrl)
        // The let block writes the presence flag 1 before returning the value, so an ipState of 3
        // becomes 1 then 3, while null becomes a single 0; this matches the flag check in
        // createFromParcel.
        parcel.writeInt(
            ipState?.let {
                parcel.writeInt(1)
                it
            } ?: kotlin.run {
                0
            }
        )
    }

    companion object CREATOR : Parcelable.Creator<PageStyle> {

        const val IP_HUNGRY = 1 // 饿
        const val IP_NORMAL = 2 // 正常
        const val IP_ACTIVE = 3 // 活泼
        const val IP_HAPPY = 4 // 开心


        override fun createFromParcel(parcel: Parcel): PageStyle {
            return PageStyle(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PageStyle?> {
            return arrayOfNulls(size)
        }
    }
}
