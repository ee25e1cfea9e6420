/*
 * Holds the nullable chooseChannel and turn strings and parcels them in that order. AppConfig only
 * calls into this class after writing or reading a presence flag of 1.
 */
package com.ks.picturebooks.base.bean

import android.os.Parcel
import android.os.Parcelable

data class Shuzilm(val chooseChannel: String?, val turn: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chooseChannel)
        parcel.writeString(turn)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Shuzilm> = object : Parcelable.Creator<Shuzilm> {
            override fun createFromParcel(parcel: Parcel): Shuzilm {
                // Reads in declaration order, matching writeToParcel, so chooseChannel is read
                // first.
                return Shuzilm(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Shuzilm?> {
                return arrayOfNulls(size)
            }

        }
    }

}
