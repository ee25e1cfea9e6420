/*
 * Holds the hot keyword list as SearchKeyWord items and parcels it as an int count followed by
 * each item's fields. createFromParcel reads the count and then that many items. It is also
 * Serializable, so the same data can be passed in either form.
 */
package com.ks.picturebooks.search.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SearchHotKeyWordInfo(
    var list: MutableList<SearchKeyWord>
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        list.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<SearchHotKeyWordInfo> {
        override fun createFromParcel(parcel: Parcel): SearchHotKeyWordInfo {
            val mutableList = mutableListOf<SearchKeyWord>()
            // An empty list is written as a count of 0, which reads back as an empty list.
            repeat(parcel.readInt()) {
                mutableList.add(SearchKeyWord.CREATOR.createFromParcel(parcel))
            }
            return SearchHotKeyWordInfo(mutableList)
        }

        override fun newArray(size: Int): Array<SearchHotKeyWordInfo?> {
            return arrayOfNulls(size)
        }
    }
}
