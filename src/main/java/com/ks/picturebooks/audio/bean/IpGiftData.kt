/*
 * Carries a list of gifts, a flag and a list of IP entries, and parcels them field by field. Each
 * field is preceded by a 0/1 presence flag, so null survives the round trip. Lists add their size
 * and then each element through its own writeToParcel, and CREATOR reads them back in the same
 * order into ArrayLists.
 */
package com.ks.picturebooks.audio.bean

import android.os.Parcel
import android.os.Parcelable

data class IpGiftData(
    var giftList: MutableList<IpGift_Gift>?,
    var hasIp: Boolean?,
    var ipList: MutableList<IpGift_IP>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IpGiftData> {
            override fun createFromParcel(parcel: Parcel): IpGiftData {
                return IpGiftData(
                    if (parcel.readInt() == 0) null else ArrayList<IpGift_Gift>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(IpGift_Gift.CREATOR.createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else ArrayList<IpGift_IP>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(IpGift_IP.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<IpGiftData?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        if (giftList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size must precede the elements because the reader loops exactly that many times.
            // An empty list writes 1, 0 and reads back as an empty ArrayList, not null.
            out.writeInt(giftList!!.size)
            giftList!!.forEach {
                it.writeToParcel(out, flags)
            }
        }

        if (hasIp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (hasIp!!) 1 else 0)
        }

        if (ipList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(ipList!!.size)
            ipList!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

}
