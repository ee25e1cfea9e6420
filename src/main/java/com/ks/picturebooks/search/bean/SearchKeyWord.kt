/*
 * Holds one search keyword entry (text, image URL, a boolean flag, content id and content type) so
 * it can be passed between components as a Parcel or through Java serialization.
 */
package com.ks.picturebooks.search.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SearchKeyWord(
        var keyword: String = "",
        var imgUrl: String = "",
        var flag: Boolean = false,
        var contentId: String = "",
        var contentType:String=""
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchKeyWord> {
            override fun createFromParcel(parcel: Parcel): SearchKeyWord {
                // Reads the fields in the same order that writeToParcel writes them. Each string
                // is asserted non-null, so a parcel carrying a null string throws here.
                return SearchKeyWord(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SearchKeyWord?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(keyword)
            writeString(imgUrl)
            // Written as 1 or 0; the reader treats any non-zero value as true.
            writeInt(if (flag) 1 else 0)
            writeString(contentId)
            writeString(contentType)
        }
    }
}
