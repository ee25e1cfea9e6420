package com.ks.picturebooks.listui.adapter.diff

import android.util.Log
import androidx.recyclerview.widget.DiffUtil
import com.ks.picturebooks.listui.bean.ListEntity

class DiffCallback : DiffUtil.ItemCallback<ListEntity>() {
    /**
     * called by DiffUtil to decide whether two object represent the same Item.
     */
    override fun areItemsTheSame(oldItem: ListEntity, newItem: ListEntity): Boolean {
        // Items count as the same when either the name or the componentType matches, so two
        // different items that share only a type are still treated as one item.
        val b = oldItem.name == newItem.name || oldItem.componentType == newItem.componentType
        Log.e("ylc", "diff - areItemsTheSame  $b")
        return b
    }

    /**
     * Called by DiffUtil when diff between two items has been detected to decide whether contents are the same.
     * This method is called only if areItemsTheSame(T, T) returns true for these items.
     */
    override fun areContentsTheSame(oldItem: ListEntity, newItem: ListEntity): Boolean {
        Log.e("ylc", "diff - areContentsTheSame  true")
        // Contents always compare equal, so matched items are never rebound with new data.
        return true
    }

    override fun getChangePayload(oldItem: ListEntity, newItem: ListEntity): Any? {
        return null
    }

}
