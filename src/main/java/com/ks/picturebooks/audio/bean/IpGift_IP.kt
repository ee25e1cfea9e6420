/*
 * Holds an icon URL, name and roleId, parcelled as two strings followed by a 0/1 flag and, only
 * when the flag is 1, the int roleId. CREATOR reads the same order back.
 */
package com.ks.picturebooks.audio.bean

import android.os.Parcel
import android.os.Parcelable

data class IpGift_IP(
    var iconUrl: String?,
    var name: String?,
    var roleId: Int?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IpGift_IP> {
            override fun createFromParcel(parcel: Parcel): IpGift_IP {
                return IpGift_IP(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<IpGift_IP?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(iconUrl)
        out.writeString(name)
        // Without the flag, a null roleId could not be written, since writeInt needs a non-null
        // Int, nor told apart from a real value on reading.
        if (roleId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(roleId!!)
        }
    }

}
