/*
 * Holds one page of a paginated list response, with a next-page flag, a list of Page objects and a
 * page number. parse fills it from JSON with fastjson, and it can also be passed through a Parcel.
 * Parcelling uses the same scheme as ListEntity, a 0/1 presence int before each nullable value, so
 * writeToParcel and createFromParcel must stay in matching order.
 */
package com.ks.picturebooks.listui.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON

@Keep
data class MainData(
    var hasNext: Boolean?,
    val pageList: List<Page>?,
    val pageNo: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        hasNext.let { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } }
        // The list is written as a presence flag, then its size, then each Page's own
        // writeToParcel. createFromParcel reads it back in that same sequence.
        parcel.writeInt(pageList.let {  if(it == null) 0 else 1  })
        if (pageList != null) {
            parcel.writeInt(pageList.size)
            pageList.forEach { it.writeToParcel(parcel,flags) }
        }
        parcel.writeInt(pageNo.let {  if(it == null) 0 else 1  })
        // pageNo is the last value written, after the flag written just above it.
        if (pageNo != null) parcel.writeInt(pageNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A missing hasNext counts as true, so callers go on requesting pages until the server sends
     * false.
     */
    fun isHaveNext(): Boolean {
        return hasNext ?: true
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainData> = object : Parcelable.Creator<MainData> {
            override fun createFromParcel(parcel: Parcel): MainData {
                // A flag of 0 means null, and 1 means the next int holds the Boolean as 1 or 0.
                val hasNext = parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
                val pageList = parcel.readInt().let {
                    if (it == 0) null else {
                        val count = parcel.readInt()
                        val list = ArrayList<Page>(count)
                        repeat(count) {
                            list.add(Page.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                }
                val pageNo = parcel.readInt().let { if (it == 0) null else parcel.readInt() }
                return MainData(hasNext, pageList, pageNo)
            }

            override fun newArray(size: Int): Array<MainData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Any parse failure is printed and turned into a null return, so callers must handle a
         * null MainData.
         */
        fun parse(json: String): MainData? {
            return try {
                JSON.parseObject<MainData>(json, MainData::class.java)
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }
    }
}
