/*
 * Request kinds, each with a fixed numeric index that list parsing compares against.
 */
package com.ks.picturebooks.listui.viewmodel

enum class RequestType(val index: Int) {
    CardListType(100),
    VipListType(104),
    CategorySearchType(101),
    AlbumContentList(102),
    HomeType(105)
}
