/*
 * Holds a product's id, name and optional buy count, and lets them be written to and read from a
 * Parcel. writeToParcel and CREATOR must keep the same field order: id, name, then a presence flag
 * followed by the count when there is one.
 */
package com.ks.component.pay.model

import android.os.Parcel
import android.os.Parcelable

/**
 *  @description : 商品信息
 */
data class ProductParam(
        var productId: String? = null, //商品id
        var productName: String? = null, //商品名称
        var buyCount: Int? = null // 购买数量
):Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(productId)
                parcel.writeString(productName)
                // a 0/1 flag marks whether a buy count follows
                val count = buyCount
                // For example, a null count writes only 0, while a count of 5 writes 1 and then 5.
                if (count == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(count)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR =
                        object : Parcelable.Creator<ProductParam> {
                                override fun createFromParcel(parcel: Parcel): ProductParam {
                                        // The flag is read before the count, so a 0 flag never
                                        // reads a following int.
                                        return ProductParam(
                                                parcel.readString(),
                                                parcel.readString(),
                                                if (parcel.readInt() == 0) null else parcel.readInt()
                                        )
                                }

                                override fun newArray(size: Int): Array<ProductParam?> {
                                        return arrayOfNulls(size)
                                }
                        }
        }
}
