/*
 * Parcels a word-voice address record as three nullable strings, in the order addressId, address,
 * createTime. createFromParcel must read them back in that order, because the values carry no
 * field tags.
 */
package com.ks.picturebooks.module_hybrid.bean

import android.os.Parcel
import android.os.Parcelable

data class WordVoiceBean(
    var addressId: String?,
    var address: String?,
    var createTime: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addressId)
        dest.writeString(address)
        dest.writeString(createTime)
    }


    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<WordVoiceBean> {
            override fun createFromParcel(source: Parcel): WordVoiceBean {
                return WordVoiceBean(
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<WordVoiceBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
