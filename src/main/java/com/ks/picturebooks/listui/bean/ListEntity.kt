/*
 * Holds one grid cell of a multi-type list and can be passed through an Android Parcel. Assigning
 * componentType runs its setter, which picks the cell's width in spans (3 or 6, with TotalSpan
 * being 6) and the adapter view type in itemType. writeToParcel and CREATOR.createFromParcel must
 * handle the constructor fields in the same order. Each nullable number, Boolean, RouterItem or
 * map is written as a 0/1 presence int followed by its value. componentType, itemType and
 * ralativePage are not written, so a rebuilt entity has their default values.
 */
package com.ks.picturebooks.listui.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
class ListEntity(
    var belongTitle: String? = null, //所属栏目的标题名称
    var itemLeftMarginSelf: Boolean? = false, //是否需要设置左边距
    var parentTitleForShow: String? = null, //用于 title 的显示
    var coverUrl: String? = null,
    val rightDownLabel: Int? = null,     //右下角标签
    val rightUpLabel: Int? = null,
    val topBorderLabel: Int? = null,
    val router: RouterItem? = null,
    val statistics: Map<String, String>? = null,
    val name: String? = null, // 内容名称
    var spanSize: Int? = 3,
    var ratio: Float? = 1.0f,
    var dataSource: Int? = 1, //数据来源，2 代表听过历史
    var cardId: String? = null // 内容id
) : MultiItemEntity, Parcelable {

    var ralativePage: Page? = null

    /**componentType 决定 spanSize 和 itemType*/
    var componentType: Int? = SquareItem
        set(value) {
            // The SquareItem initializer sets the backing field directly and skips this setter, so
            // only later assignments recompute spanSize and itemType.
            field = value
            // There is no else branch, so null or an unlisted code leaves spanSize and itemType as
            // they were. Example: VerticalItem gives spanSize 6, which is all of TotalSpan, while
            // SquareItem gives 3, which is half of it.
            when (value) {
                SquareItem -> {
                    spanSize = 3
                    itemType = AdapterUIType.AdapterUiItem.index
                }
                RoundItem -> {
                    spanSize = 3
                    itemType = AdapterUIType.AdapterUiItem.index
                }
                HorizontalGraph -> {
                    spanSize = 3
                    itemType = AdapterUIType.AdapterUiItem.index
                }
                PictureBook -> {
                    spanSize = 3
                    itemType = AdapterUIType.AdapterUiItem.index
                }
                VideoItem -> {
                    spanSize = 3
                    itemType = AdapterUIType.AdapterUiItem.index
                }
                VerticalItem -> {
                    spanSize = 6
                    itemType = AdapterUIType.AdapterUiItem.index
                }
                BigVerticalItem -> {
                    spanSize = 6
                    itemType = AdapterUIType.AdapterUiItem.index
                }
                ThreeTypeItem -> {
                    spanSize = 6
                    itemType = AdapterUIType.AdapterThreeUiItem.index
                }
                IPItem -> {
                    spanSize = 6
                    itemType = AdapterUIType.AdapterIPItem.index
                }
                EmptyItem -> {
                    spanSize = 6
                    itemType = AdapterUIType.AdapterEmptyItem.index
                }
                PlaceHolderItem -> {
                    spanSize = 3
                    itemType = AdapterUIType.AdapterPlaceHolderItem.index
                }
                VipTitleItem -> {
                    spanSize = 6
                    itemType = AdapterUIType.AdapterVipTitleItem.index
                }
                CustomItem -> {
                    // CustomItem is the only branch that keeps a spanSize or ratio the caller
                    // already set. It fills in 3 and 1.0f only when they are null, and it is the
                    // only branch that touches ratio.
                    if (spanSize == null) {
                        spanSize = 3
                    }
                    if (ratio == null) {
                        ratio = 1.0f
                    }
                    itemType = AdapterUIType.AdapterUiItem.index
                }

            }
        }

    /**
     * Starts as the plain item view type and is changed only by the componentType setter or the
     * secondary constructor.
     */
    override var itemType = AdapterUIType.AdapterUiItem.index



    /**
     * Uses all primary defaults, then sets itemType and spanSize directly without going through
     * componentType. The default TotalSpan makes the cell six spans wide.
     */
    constructor(itemType: Int, spanSize: Int = TotalSpan) : this() {
        this.itemType = itemType
        this.spanSize = spanSize
    }

    /**
     * 判断是不是 听过 列表
     * */
    fun isListenHistory(): Boolean {
        // A null dataSource counts as not history, and only the value 2 returns true.
        dataSource?.let {
            return it == 2
        }

        return false
    }

    /**
     * 判断是不是 ip 随听或者早中晚
     * */
    fun isIpAccompany(): Boolean {
        // A null componentType gives false, and so does any code other than IPItem.
        componentType?.let {
            return it == IPItem
        }

        return false
    }

    /**
     * 判断是不是 早中晚模板
     * */
    fun isThreeType(): Boolean {
        componentType?.let {
            return it == ThreeTypeItem
        }

        return false
    }

    /**
     * Example: a rightDownLabel of 5 writes 1 and then 5, while null writes only 0. Strings need
     * no flag because writeString stores null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(belongTitle)
        // The Boolean is stored as an int, 1 for true and 0 for false, after the presence flag.
        itemLeftMarginSelf.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(if (it) 1 else 0)} }
        parcel.writeString(parentTitleForShow)
        parcel.writeString(coverUrl)
        rightDownLabel.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(it)} }
        rightUpLabel.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(it)} }
        topBorderLabel.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(it)} }
        // RouterItem writes its own fields inline with no class marker, so the reader has to call
        // RouterItem.CREATOR directly.
        router.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);it.writeToParcel(parcel,flags)} }
        statistics.let { if (it == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // After the presence flag and the entry count, each entry is written as a key string
            // and then a value string, in the map's iteration order.
            it.forEach { k ->
                parcel.writeString(k.key)
                parcel.writeString(k.value)
            }
        } }
        parcel.writeString(name)
        spanSize.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(it)} }
        ratio.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeFloat(it)} }
        dataSource.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(it)} }
        parcel.writeString(cardId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * These are the componentType codes handled by the setter. The 100–103 codes are for
         * title, empty, placeholder and custom cells rather than content layouts.
         */
        const val SquareItem = 1 // 正方形布局
        const val RoundItem = 2 // 圆形布局
        const val HorizontalGraph = 3 // 横图
        const val VerticalItem = 4 // 竖图
        const val PictureBook = 5 //绘本
        const val VideoItem = 6 // 小视频
        const val IPItem = 7//ip 早中晚或者随听模板
        const val ThreeTypeItem = 8 // 三卡一列的模板
        const val BigVerticalItem = 9 // 1*6 竖图
        const val EmptyItem = 101 // 空页面
        const val PlaceHolderItem = 102 // 空页面 pad 预留位
        const val VipTitleItem = 103 // vip 栏目的标题页面
        const val CustomItem = 100 // 栏目 title 和栏目 item

        @JvmField
        val CREATOR: Parcelable.Creator<ListEntity> = object : Parcelable.Creator<ListEntity> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ListEntity {
                val belongTitle = parcel.readString()
                // When the flag is 0, null is returned and no value int is read, which keeps the
                // reads in step with the writes.
                val itemLeftMarginSelf = parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
                val parentTitleForShow = parcel.readString()
                val coverUrl = parcel.readString()
                val rightDownLabel = parcel.readInt().let { if (it == 0) null else parcel.readInt() }
                val rightUpLabel = parcel.readInt().let { if (it == 0) null else parcel.readInt() }
                val topBorderLabel = parcel.readInt().let { if (it == 0) null else parcel.readInt() }
                val router = parcel.readInt().let {
                    if (it == 0) null else RouterItem.CREATOR.createFromParcel(parcel)
                }
                val statistics = parcel.readInt().let {
                    if (it == 0) null else {
                        val count = parcel.readInt()
                        // LinkedHashMap keeps the written order. readString can return null, so
                        // the cast to a non-null map type is unchecked.
                        val map = LinkedHashMap<String?, String?>(count)
                        repeat(count) {
                            val key = parcel.readString()
                            val value = parcel.readString()
                            map[key] = value
                        }
                        map as Map<String, String>
                    }
                }
                val name = parcel.readString()
                val spanSize = parcel.readInt().let { if (it == 0) null else parcel.readInt() }
                val ratio = parcel.readInt().let { if (it == 0) null else parcel.readFloat() }
                val dataSource = parcel.readInt().let { if (it == 0) null else parcel.readInt() }
                val cardId = parcel.readString()
                // Rebuilding through the primary constructor means componentType is back to its
                // SquareItem default and itemType to the plain item type.
                return ListEntity(
                    belongTitle, itemLeftMarginSelf, parentTitleForShow, coverUrl,
                    rightDownLabel, rightUpLabel, topBorderLabel, router, statistics,
                    name, spanSize, ratio, dataSource, cardId
                )
            }

            // Returns an all-null array of the requested length, as Parcelable.Creator requires.
            override fun newArray(size: Int): Array<ListEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
