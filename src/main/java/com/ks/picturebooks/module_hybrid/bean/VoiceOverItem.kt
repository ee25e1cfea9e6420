/*
 * Parcels a voice-over entry as three nullable strings, in the order text, audioUrl,
 * identification. CREATOR reads them back in that order, and writeString and readString keep null
 * values.
 */
package com.ks.picturebooks.module_hybrid.bean

import android.os.Parcel
import android.os.Parcelable

data class VoiceOverItem(
    var text: String?,
    var audioUrl: String?,
    var identification: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(audioUrl)
        dest.writeString(identification)
    }


    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VoiceOverItem> {
            override fun createFromParcel(source: Parcel): VoiceOverItem {
                return VoiceOverItem(
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<VoiceOverItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
