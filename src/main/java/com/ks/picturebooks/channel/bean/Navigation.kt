/*
 * Navigation describes one navigation entry (images, title visibility, jump target, router) and
 * flattens it into a Parcel. Fields are written and read in the same fixed order, so changing one
 * side alone shifts every later field. The nullable Boolean takes one or two ints, and the router
 * is stored as a nested Parcelable.
 */
package com.ks.picturebooks.channel.bean

import android.os.Parcel
import android.os.Parcelable
import com.ks.picturebooks.listui.bean.RouterItem

// 功能描述：导航对象
data class Navigation(
        var bubbleImg: String?,  // 气泡Url
        var img: String?,    // 图片Url
        var isShowTitle: Boolean?,  // 是否显示标题
        var jumpId: String?,
        var jumpType: String?,
        var navigationId: String?,
        var router: RouterItem?,
        var title: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bubbleImg)
        parcel.writeString(img)
        val isShowTitle = this.isShowTitle
        // 先写入是否为空的标记，非空时再写入值
        if (isShowTitle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The three states become null → 0, false → 1 0, true → 1 1.
            parcel.writeInt(if (isShowTitle) 1 else 0)
        }
        parcel.writeString(jumpId)
        parcel.writeString(jumpType)
        parcel.writeString(navigationId)
        // writeParcelable also accepts a null router, and the data it writes needs a class loader
        // to be read back.
        parcel.writeParcelable(router, flags)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Navigation> {
            override fun createFromParcel(parcel: Parcel): Navigation {
                return Navigation(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(Navigation::class.java.classLoader),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Navigation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
