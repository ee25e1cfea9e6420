/*
 * Holds the parsed top-level category list. Its parcel format is a count followed by that many
 * beans in CategoryBean's own recursive format.
 */
package com.ks.picturebooks.channel.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 *
 * 描述： 接口的解析类
 */
data class CategoryListInfo (var categoryList: MutableList<CategoryBean> = mutableListOf()) : Parcelable, Serializable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // An empty list writes only 0, and the reader then returns an empty list.
        dest.writeInt(categoryList.size)
        categoryList.forEach {
            it.writeToParcel(dest,flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CategoryListInfo> {
            override fun createFromParcel(parcel: Parcel): CategoryListInfo {
                // The reader reads the count first, then exactly that many beans. Each
                // createFromParcel call consumes one complete bean, including all its children, so
                // the records stay aligned.
                val size=parcel.readInt()
                val items=mutableListOf<CategoryBean>()
                for (index in 0 until size step 1){
                    items.add(CategoryBean.CREATOR.createFromParcel(parcel))
                }
                return CategoryListInfo(items)
            }

            override fun newArray(size: Int): Array<CategoryListInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
