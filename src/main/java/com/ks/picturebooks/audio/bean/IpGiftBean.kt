/*
 * Wraps either a gift or an IP entry as one list item whose itemType picks the layout, and
 * flattens both into a Parcel. writeToParcel writes itemType, then for each of gift and ip a 0/1
 * presence flag followed by that object's own fields. CREATOR reads the same sequence back.
 */
package com.ks.picturebooks.audio.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class IpGiftBean(
    override var itemType: Int = TYPE_GIFT,
    var gift: IpGift_Gift?,
    var ip: IpGift_IP?
) : MultiItemEntity, Parcelable {
    companion object {
        const val TYPE_GIFT = 1
        const val TYPE_IP = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<IpGiftBean> {
            override fun createFromParcel(parcel: Parcel): IpGiftBean {
                // Argument order must match writeToParcel: itemType, then the gift flag and body,
                // then the ip flag and body. A read out of order shifts every later value.
                return IpGiftBean(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else IpGift_Gift.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else IpGift_IP.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<IpGiftBean?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(itemType)
        if (gift == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            gift!!.writeToParcel(out, flags)
        }
        if (ip == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ip!!.writeToParcel(out, flags)
        }
    }

}
