package com.ks.picturebooks.listui.adapter.diff

import android.util.Log
import androidx.recyclerview.widget.DiffUtil
import com.ks.picturebooks.listui.bean.ListEntity

class DiffCallback : DiffUtil.ItemCallback<ListEntity>() {
    /**
     * called by DiffUtil to decide whether two object represent the same Item.
     */
    override fun areItemsTheSame(oldItem: ListEntity, newItem: ListEntity): Boolean {
        // Items count as the same only when both the name and the componentType match.
        val b = oldItem.name == newItem.name && oldItem.componentType == newItem.componentType
        Log.e("ylc", "diff - areItemsTheSame  $b")
        return b
    }

    /**
     * Called by DiffUtil when diff between two items has been detected to decide whether contents are the same.
     * This method is called only if areItemsTheSame(T, T) returns true for these items.
     */
    override fun areContentsTheSame(oldItem: ListEntity, newItem: ListEntity): Boolean {
        val c = oldItem == newItem
        Log.e("ylc", "diff - areContentsTheSame  $c")
        // Contents compare by equality, so matched items with changed data are rebound.
        return c
    }

    override fun getChangePayload(oldItem: ListEntity, newItem: ListEntity): Any? {
        return null
    }

}
