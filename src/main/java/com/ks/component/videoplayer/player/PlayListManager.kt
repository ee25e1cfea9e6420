/*
 * Tracks a position in a DataSourceList and moves it forward, backward or to a given index. When
 * playMode is RANDOM it reads the shuffled list, and the original list otherwise. currPlayIndex
 * indexes that active list. originCurrPlayIndex always points into originList and is recomputed
 * with indexOf after every move. A value of -1 means no item is selected.
 */
package com.ks.component.videoplayer.player

import com.ks.component.videoplayer.entity.DataSource
import com.ks.component.videoplayer.entity.DataSourceList

/**
 * @desc PlayListManager
 * 播放列表管理类  管理list mode
 */
class PlayListManager() {

    var playMode: PlayOrderMode = PlayOrderMode.NORMAL_ORDER

    var currPlayIndex: Int = -1
    var originCurrPlayIndex: Int = -1

    var list: DataSourceList? = null


    private fun getAdaptList(): MutableList<DataSource>? {
        return if (playMode == PlayOrderMode.RANDOM) {
            list?.shuffList
        } else {
            list?.originList
        }
    }

    /**
     * Realigns both indices to a given item. An item missing from a list yields -1 for that list's
     * index.
     */
    fun corectIndex(dataSource: DataSource) {
        this.originCurrPlayIndex = this.list?.originList?.indexOf(dataSource) ?: -1
        currPlayIndex = getAdaptList()?.indexOf(dataSource) ?: -1
    }

    fun playAt(pos: Int): DataSource? {
        // Bounds are checked against originList, but the item is read from the active list, so the
        // shuffled list must be at least as long. With 3 items, pos 3 or -1 returns null.
        if (null == this.list || list?.originList?.size!! <= pos || pos < 0) {
            this.originCurrPlayIndex = -1
            return null
        }
        this.currPlayIndex = pos
        val dataSource = getAdaptList()?.get(this.currPlayIndex)
        originCurrPlayIndex = list?.originList?.indexOf(dataSource) ?: -1

        return dataSource
    }

    fun next(): DataSource? {

        // An empty or absent list resets only originCurrPlayIndex; currPlayIndex keeps its old
        // value.
        if (null == this.list || list?.originList?.size!! <= 0) {
            originCurrPlayIndex = -1
            return null
        }
        if (currPlayIndex == -1) {
            currPlayIndex = 0
        } else {
            val adaptList = getAdaptList()
            // Wraps from the last item to the first: with 3 items, index 2 becomes 0.
            if (currPlayIndex == adaptList?.size!! - 1) {
                currPlayIndex = 0
            } else {
                currPlayIndex++
            }
        }
        val dataSource = getAdaptList()?.get(this.currPlayIndex)
        originCurrPlayIndex = list?.originList?.indexOf(dataSource) ?: -1

        return dataSource
    }

    fun pre(): DataSource? {

        if (null == this.list || list?.originList?.size!! <= 0) {
            originCurrPlayIndex = -1
            return null
        }
        // With no selection or at the first item, jumps to the last: with 3 items, index 0 becomes
        // 2.
        if (currPlayIndex == -1 || currPlayIndex == 0) {
            val adaptList = getAdaptList()
            currPlayIndex = adaptList?.size!! - 1
        } else {
            currPlayIndex--
        }
        val dataSource = getAdaptList()?.get(this.currPlayIndex)
        originCurrPlayIndex = list?.originList?.indexOf(dataSource) ?: -1


        return dataSource
    }
}
