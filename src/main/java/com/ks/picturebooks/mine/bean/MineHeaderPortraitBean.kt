/*
 * Data holder for the mine page avatar item, made Parcelable by hand so it can travel in Intents
 * and Bundles. writeToParcel and CREATOR must handle fields in exactly the same order: three
 * strings, two booleans stored as ints, and the nullable isCheck, which is encoded separately.
 */
package com.ks.picturebooks.mine.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 我的页面头像接口 bean
 */
data class MineHeaderPortraitBean(
                                  var backGroundImg: String = "", var exchangeType: String = "",
                                  var isShowMemberIcon: Boolean = false, var isShowNewIcon: Boolean = false,
                                  var virtualId: String = "",  var isCheck : Boolean? = false) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MineHeaderPortraitBean> = object : Parcelable.Creator<MineHeaderPortraitBean> {
            override fun createFromParcel(parcel: Parcel): MineHeaderPortraitBean {
                // Strings are read with !! because they were written from non-null properties. A
                // parcel written with a different layout would throw here.
                return MineHeaderPortraitBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<MineHeaderPortraitBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backGroundImg)
        parcel.writeString(exchangeType)
        parcel.writeInt(if (isShowMemberIcon) 1 else 0)
        parcel.writeInt(if (isShowNewIcon) 1 else 0)
        parcel.writeString(virtualId)
        // isCheck is written as a presence int, followed by its value only when it is non-null.
        // Null gives [0], false gives [1, 0] and true gives [1, 1]. The reader checks the first
        // int before reading a second one.
        parcel.writeInt(isCheck?.let { 1 } ?: 0)
        isCheck?.let { parcel.writeInt(if (it) 1 else 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

}
