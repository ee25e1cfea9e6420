/*
 * Holds search history as a list of strings and parcels it with the matching pair writeStringList
 * and createStringArrayList. The order and duplicates of the list are kept exactly.
 */
package com.ks.picturebooks.search.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SearchHistoryInfo(
    var list: MutableList<String> = mutableListOf()
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(list)
    }

    companion object CREATOR : Parcelable.Creator<SearchHistoryInfo> {
        override fun createFromParcel(parcel: Parcel): SearchHistoryInfo {
            // The !! throws only if the parcel recorded a null list. writeToParcel always passes
            // the non-null list, so that does not happen.
            return SearchHistoryInfo(parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<SearchHistoryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
