/*
 * Parcels an optional list of voice-over items by writing each item inline, without type
 * information. writeToParcel writes a presence flag of 0 for null; otherwise it writes 1, the
 * size, and then each item. CREATOR reads the fields back in the same order, so an empty list
 * comes back empty rather than null.
 */
package com.ks.picturebooks.module_hybrid.bean

import android.os.Parcel
import android.os.Parcelable

data class VoiceOverConfigBean(
    var audioConfig: ArrayList<VoiceOverItem>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (audioConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(audioConfig!!.size)
            for (audio in audioConfig!!) {
                audio.writeToParcel(dest, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VoiceOverConfigBean> {
            override fun createFromParcel(source: Parcel): VoiceOverConfigBean {
                var arrayList: ArrayList<VoiceOverItem>? = null
                // The order of the flag, the length and the items must match writeToParcel
                // exactly, or every following field is misread.
                if (source.readInt() != 0) {
                    val len = source.readInt()
                    arrayList = ArrayList(len)
                    for (i in 0 until len) {
                        arrayList.add(VoiceOverItem.CREATOR.createFromParcel(source))
                    }
                }

                return VoiceOverConfigBean(arrayList)
            }

            override fun newArray(size: Int): Array<VoiceOverConfigBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
