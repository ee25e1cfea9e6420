/*
 * Parcels two nullable strings, word then stone, and restores them in the same order. Parcel's
 * string methods carry nulls themselves, so no presence flag is written.
 */
package com.ks.picturebooks.base.bean

import android.os.Parcel
import android.os.Parcelable

data class AppVoiceConfig(var word: String?, var stone: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(word)
        parcel.writeString(stone)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppVoiceConfig> = object : Parcelable.Creator<AppVoiceConfig> {
            override fun createFromParcel(parcel: Parcel): AppVoiceConfig {
                // The two readString calls run left to right, matching the write order; swapping
                // them would exchange the two values.
                return AppVoiceConfig(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<AppVoiceConfig?> {
                return arrayOfNulls(size)
            }

        }
    }

}
