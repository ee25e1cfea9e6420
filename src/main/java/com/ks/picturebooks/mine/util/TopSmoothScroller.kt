/*
 * A RecyclerView smooth scroller whose snap preferences line the target item's start edge up with
 * the list's start, both horizontally and vertically.
 */
package com.ks.picturebooks.mine.util

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * 平滑滚动到目标项，并让它停在列表的起始处
 */
class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
