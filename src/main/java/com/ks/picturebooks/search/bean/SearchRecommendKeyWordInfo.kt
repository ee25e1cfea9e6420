/*
 * Wraps a mutable list of SearchKeyWord entries so the whole list can travel in one Parcel or be
 * Java-serialized. The parcel holds a count followed by each entry's fields, written and read in
 * list order.
 */
package com.ks.picturebooks.search.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SearchRecommendKeyWordInfo(var list: MutableList<SearchKeyWord> = mutableListOf()) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchRecommendKeyWordInfo> {
            override fun createFromParcel(parcel: Parcel): SearchRecommendKeyWordInfo {
                // The count comes first, as writeToParcel writes it; a count of zero gives an
                // empty list.
                val size = parcel.readInt()
                val keyWords = mutableListOf<SearchKeyWord>()
                (0 until size).forEach { _ ->
                    val keyWord = SearchKeyWord.CREATOR.createFromParcel(parcel)
                    keyWords.add(keyWord)
                }
                return SearchRecommendKeyWordInfo(keyWords)
            }

            override fun newArray(size: Int): Array<SearchRecommendKeyWordInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.apply {
            writeInt(list.size)
            list.forEach {
                // Each entry appends its fields to the same parcel, back to back with no
                // separators.
                it.writeToParcel(dest, flag)
            }
        }
    }
}
