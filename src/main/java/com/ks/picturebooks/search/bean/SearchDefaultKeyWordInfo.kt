/*
 * Holds a list of SearchKeyWord and parcels it as an int count followed by each keyword's fields.
 * createFromParcel reads the count, then that many keywords. Unlike its sibling beans, it is not
 * Serializable and its list has no default value.
 */
package com.ks.picturebooks.search.bean

import android.os.Parcel
import android.os.Parcelable

data class SearchDefaultKeyWordInfo(
    var list: MutableList<SearchKeyWord>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        list.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<SearchDefaultKeyWordInfo> {
        override fun createFromParcel(parcel: Parcel): SearchDefaultKeyWordInfo {
            val mutableList = mutableListOf<SearchKeyWord>()
            // Each SearchKeyWord is read in the order it was written, so the count must come
            // first.
            repeat(parcel.readInt()) {
                mutableList.add(SearchKeyWord.CREATOR.createFromParcel(parcel))
            }
            return SearchDefaultKeyWordInfo(mutableList)
        }

        override fun newArray(size: Int): Array<SearchDefaultKeyWordInfo?> {
            return arrayOfNulls(size)
        }
    }
}
