package com.ks.component.audioplayer.data.protocol

import android.os.Parcel
import android.os.Parcelable

class PlayerAuthBean : Parcelable {
    var resourceUrl: String = ""

    /**
     * The Parcelable creator is the companion object itself, so Android finds it by the name
     * CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<PlayerAuthBean> {
        override fun createFromParcel(`in`: Parcel): PlayerAuthBean? {
            // A zero leading int yields null; any other value yields a bean with its resource URL.
            return if (`in`.readInt() != 0) PlayerAuthBean().apply { resourceUrl = `in`.readString() ?: "" } else null
        }

        override fun newArray(size: Int): Array<PlayerAuthBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeString(resourceUrl)
    }
}
