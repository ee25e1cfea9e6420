/*
 * Holds one network and quality pairing as two nullable strings and parcels them with network
 * first. AppConfig stores a list of these and writes them back to back after a count.
 */
package com.ks.picturebooks.base.bean

import android.os.Parcel
import android.os.Parcelable

data class PictureConfig(val network: String?, val quality: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(network)
        parcel.writeString(quality)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PictureConfig> = object : Parcelable.Creator<PictureConfig> {
            override fun createFromParcel(parcel: Parcel): PictureConfig {
                // Reads network then quality, the order writeToParcel used, so each string lands
                // in its own property.
                return PictureConfig(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<PictureConfig?> {
                return arrayOfNulls(size)
            }

        }
    }

}
