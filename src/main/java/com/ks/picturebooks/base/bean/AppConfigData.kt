/*
 * Wraps one optional AppConfig for parceling. It writes a 0 or 1 presence flag ahead of the nested
 * config and reads that flag back before delegating to AppConfig's CREATOR.
 */
package com.ks.picturebooks.base.bean

import android.os.Parcel
import android.os.Parcelable

data class AppConfigData(var config: AppConfig?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (config == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because config is a var, so Kotlin cannot smart-cast it after the
            // null check.
            config!!.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppConfigData> = object : Parcelable.Creator<AppConfigData> {
            override fun createFromParcel(parcel: Parcel): AppConfigData {
                return AppConfigData(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        AppConfig.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<AppConfigData?> {
                return arrayOfNulls(size)
            }

        }
    }

}
