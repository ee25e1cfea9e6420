/*
 * Carries the parameters for creating an order and makes them Parcelable by hand. writeToParcel
 * writes the fields in a fixed order, and the private Parcel constructor reads them back in that
 * same order, so the two must change together. The product list is sent as a presence flag, then a
 * count, then each item.
 */
package com.ks.component.pay.model

import android.os.Parcel
import android.os.Parcelable
import com.ks.frame.pay.config.OrderType

/**
 * 创建订单参数
 */
data class CreateOrderParam(
    @OrderType var orderType: Int = 1,
    var orderSource: String = "android", // 终端来源
    var orderChannel: String,
    var productList: MutableList<ProductParam>? = null, // 产品集合
    var couponId: String? = null,  // 优惠券id
    var addressId: String? = null,  // 地址id
    var businessCode: String? = null,  // 业务编码
    var extendMap: String? = null, // 扩展字段
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateOrderParam> =
            object : Parcelable.Creator<CreateOrderParam> {
                override fun createFromParcel(source: Parcel): CreateOrderParam =
                    CreateOrderParam(source)

                override fun newArray(size: Int): Array<CreateOrderParam?> =
                    arrayOfNulls(size)

            }
    }

    /**
     * Reads orderSource and orderChannel with !!, so a parcel with null in either slot throws
     * here.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        // a non-zero marker means the list follows
        if (source.readInt() != 0) ArrayList<ProductParam>().apply {
            // For example, flag 1 and count 2 read two ProductParam items one after another from
            // the same parcel.
            repeat(source.readInt()) {
                add(ProductParam.CREATOR.createFromParcel(source))
            }
        } else null,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )


    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(orderType)
        writeString(orderSource)
        writeString(orderChannel)
        // A null list writes only 0. A non-null list writes 1, its size, then each item. An empty
        // list writes 1 then 0.
        productList.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(it.size)
                it.forEach { v ->
                    v.writeToParcel(this, flags)
                }
            }
        }
        writeString(couponId)
        writeString(addressId)
        writeString(businessCode)
        writeString(extendMap)
        Unit
    }

}
