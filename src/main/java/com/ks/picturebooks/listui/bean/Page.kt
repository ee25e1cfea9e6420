/*
 * Holds one page of list content and lets it travel through a Parcel. Each nullable field is
 * written as a 0/1 presence flag followed by its value, and nested ListEntity and PageStyle
 * objects write themselves into the same stream, so writeToParcel and createFromParcel must keep
 * exactly the same field order.
 */
package com.ks.picturebooks.listui.bean

import android.os.Parcel
import android.os.Parcelable

data class Page(
    val title: String?,
    var componentType: Int?,//7-ip陪读组件，9-搜索结果，8-三图展示组件
    var dataSource: Int?,//2-听历史
    val cardId: String?,
    var items: MutableList<ListEntity>?,
    val style: PageStyle?,
) : Parcelable{

    /**
     * True only when dataSource is 2; a null dataSource gives false, as do the other checks below
     * for a null componentType.
     */
    fun isListenHistory() = dataSource == 2

    fun isIpAccompany() = componentType == ListEntity.IPItem

    fun isSearch() = componentType == 9

    fun isThreeType() = componentType == ListEntity.ThreeTypeItem

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // componentType is a var, so it cannot be smart-cast; the !! reads it again after this
        // null check.
        if (componentType == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(componentType!!)
        }

        if (dataSource == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(dataSource!!)
        }
        parcel.writeString(cardId)
        // An empty list writes flag 1 and size 0, so it comes back as an empty list rather than
        // null.
        if (items == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            items!!.map {
                it.writeToParcel(parcel,flags)
            }
        }
        if (style == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            style.writeToParcel(parcel,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Page> {
        override fun createFromParcel(parcel: Parcel): Page {
            val title = parcel.readString()
            // The first readInt is the flag, and the value is read only when that flag is
            // non-zero, mirroring writeToParcel.
            val componentType = if (parcel.readInt() == 0)  null else parcel.readInt()
            val dataSource = if (parcel.readInt() == 0) null else parcel.readInt()
            val cardId = parcel.readString()
            val items = if (parcel.readInt() == 0) null else  mutableListOf<ListEntity>().also {
                repeat(parcel.readInt()) { _->
                    it.add(ListEntity.CREATOR.createFromParcel(parcel))
                }
            }
            val style = if (parcel.readInt() == 0) null else PageStyle.createFromParcel(parcel)
            return Page(title,componentType,dataSource,cardId,items,style)
        }

        override fun newArray(size: Int): Array<Page?> {
            return arrayOfNulls(size)
        }
    }
}
