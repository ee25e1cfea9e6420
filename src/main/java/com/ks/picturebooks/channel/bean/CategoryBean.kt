/*
 * Forms one node of a category tree, with children held in childCategoryList. It can be passed by
 * Java serialization or through a hand-written Parcelable format. writeToParcel and CREATOR must
 * read and write the same fields in the same order.
 */
package com.ks.picturebooks.channel.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CategoryBean(var categoryName: String = "",
                        var iconUrl: String = "",
                        var categoryId: String = "",
                        var parentId: String = "",
                        var selected: Boolean = false,
                        var childCategoryList: MutableList<CategoryBean> = mutableListOf()) : Parcelable, Serializable {
    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order is four strings, the selected flag, the child count, then each child.
     * createFromParcel reads them back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryName)
        dest.writeString(iconUrl)
        dest.writeString(categoryId)
        dest.writeString(parentId)
        // The Boolean is stored as 1 or 0. The reader treats any non-zero value as true.
        dest.writeInt(if (selected) 1 else 0)
        // The count tells the reader how many nested records follow. For example, 2 children write
        // 2, then two full bean records, each with its own child count, so the tree is written
        // depth-first.
        dest.writeInt(childCategoryList.size)
        childCategoryList.forEach { item->
            item.writeToParcel(dest,flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryBean> = object : Parcelable.Creator<CategoryBean> {
            override fun createFromParcel(parcel: Parcel): CategoryBean {
                val categoryName = parcel.readString()
                val iconUrl = parcel.readString()
                val categoryId = parcel.readString()
                val parentId = parcel.readString()
                val selected = parcel.readInt() != 0
                val size = parcel.readInt()
                val childCategoryList = mutableListOf<CategoryBean>()
                for (i in 0 until size) {
                    childCategoryList.add(CategoryBean.CREATOR.createFromParcel(parcel))
                }
                // The !! assertions throw if a string read back is null. That cannot happen for
                // parcels produced by writeToParcel, because every field written is a non-null
                // String.
                return CategoryBean(categoryName!!, iconUrl!!, categoryId!!, parentId!!, selected,childCategoryList)
            }

            override fun newArray(size: Int): Array<CategoryBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
