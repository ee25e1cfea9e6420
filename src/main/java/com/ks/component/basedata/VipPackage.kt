/*
 * Holds the display data for one VIP card offer: ten nullable strings and one nullable flag. It
 * lets Android pass this data between components as a Parcelable. writeToParcel and the private
 * Parcel constructor must handle the eleven properties in the same order. CREATOR is the entry
 * point the platform calls to rebuild an instance.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

/**
 * @param cardBasicId 卡类实时的id
 * @param cardOriginPrice  显示划线的原价，表示原来的价格
 * @param cardPrice 卡类价格，表示现在的价格
 * @param cardTitle 卡类的标题，连续包月，包年，长期有效等等
 * @param cardType 卡类的等级
 * @param isAdvertise 显示是否是广告
 * @param isMonthly 是否是连续包月的
 * @param linkUrl 卡片广告时候的链接
 * @param productId 和cardBasicId对应但是也不同意义的id
 * @param subTitle 卡片的副标题，表示多少天，或者每天等等
 * @param tagUrl 角标图片
 */
data class VipPackage(
    val cardBasicId: String? = null,
    val cardOriginPrice: String? = null,
    val cardPrice: String? = null,
    val cardTitle: String? = null,
    val cardType: String? = null,
    val isAdvertise: Boolean? = null,
    val isMonthly: String? = null,
    val linkUrl: String? = null,
    val productId: String? = null,
    val subTitle: String? = null,
    val tagUrl: String? = null,
) : Parcelable {
    /**
     * Each read takes the next value from the parcel, so adding or reordering a property on only
     * one side shifts every later field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // a presence flag precedes the value; 0 means null
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardBasicId)
        parcel.writeString(cardOriginPrice)
        parcel.writeString(cardPrice)
        parcel.writeString(cardTitle)
        parcel.writeString(cardType)
        // The parcel gets 1 then 1 for true, 1 then 0 for false, and a single 0 for null, so the
        // reader knows whether a second int follows.
        if (isAdvertise != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isAdvertise) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(isMonthly)
        parcel.writeString(linkUrl)
        parcel.writeString(productId)
        parcel.writeString(subTitle)
        parcel.writeString(tagUrl)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipPackage> {
        override fun createFromParcel(parcel: Parcel): VipPackage {
            return VipPackage(parcel)
        }

        /**
         * Returns an array with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<VipPackage?> {
            return arrayOfNulls(size)
        }
    }
}
