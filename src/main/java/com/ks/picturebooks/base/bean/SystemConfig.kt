/*
 * Holds system switches and counters, with defaults that apply only when the class is built
 * without arguments. All five fields are parceled in declaration order as ints. Each boolean is
 * encoded as 1 or 0 and decoded by comparing it with 0.
 */
package com.ks.picturebooks.base.bean

import android.os.Parcel
import android.os.Parcelable

data class SystemConfig(
    val isNeedSSL: Boolean = true,
    val isUserX5: Boolean = false,
    val logCount: Int = 50,
    val maxCount: Int = 500,
    val timeInterval: Int = 15
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isNeedSSL) {
            1
        } else {
            0
        })
        parcel.writeInt(if (isUserX5) {
            1
        } else {
            0
        })
        parcel.writeInt(logCount)
        parcel.writeInt(maxCount)
        parcel.writeInt(timeInterval)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SystemConfig> = object : Parcelable.Creator<SystemConfig> {
            override fun createFromParcel(parcel: Parcel): SystemConfig {
                // The read order matches the writes: two flags, then logCount, maxCount and
                // timeInterval. Any nonzero flag reads as true, and no defaults apply here because
                // every argument is supplied.
                return SystemConfig(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SystemConfig?> {
                return arrayOfNulls(size)
            }

        }
    }

}
