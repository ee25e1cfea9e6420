/*
 * Enumerates list adapter item kinds, each paired with a distinct integer index.
 */
package com.ks.picturebooks.listui.bean

enum class AdapterUIType(val index:Int) {
    AdapterUiItem(1),
    AdapterIPItem(2),
    AdapterEmptyItem(3),
    AdapterPlaceHolderItem(4),//占位item
    AdapterVipTitleItem(5),
    AdapterThreeUiItem(6)
}
