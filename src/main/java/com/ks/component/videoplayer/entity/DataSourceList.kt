/*
 * The shuffled copy is made once, so later changes to originList never reach shuffList.
 */
package com.ks.component.videoplayer.entity

/**
 * 播放列表：原始顺序与随机模式用的打乱顺序（同样的条目）。
 */
class DataSourceList(val originList: MutableList<DataSource>) {
    val shuffList: MutableList<DataSource>? = originList.shuffled().toMutableList()
}
