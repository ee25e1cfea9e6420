/*
 * Binds paged VideoVo items to horizontal list rows and leaves each row's drawing to
 * VideoPlayListViewHolder, together with the shared view model. Items are diffed by VideoVo
 * equality. An optional callback fires once, on the first bind.
 */
package com.ks.picturebook.module_video.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.ks.picturebook.module_video.R
import com.ks.picturebook.module_video.model.VideoVo
import com.ks.picturebook.module_video.ui.viewmodel.VideoPlayerViewModel

class PlayListAdapter(private val vm: VideoPlayerViewModel, private val firstFloorRenderBlock: (() -> Unit)? = null) :
    PagingDataAdapter<VideoVo, VideoPlayListViewHolder>(POST_COMPARATOR) {

    /**
     * Cleared on the first bind, so the callback runs at most once per adapter instance.
     */
    private var isFirstRenderUI: Boolean = true

    companion object {
        /**
         * Both checks use equals, so a change in either part makes DiffUtil treat the item as
         * removed and inserted rather than updated.
         */
        val POST_COMPARATOR = object : DiffUtil.ItemCallback<VideoVo>() {
            override fun areItemsTheSame(oldItem: VideoVo, newItem: VideoVo): Boolean =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: VideoVo, newItem: VideoVo): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoPlayListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_item_playlist,null,false)
        return VideoPlayListViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoPlayListViewHolder, position: Int) {
        if (isFirstRenderUI) {
            isFirstRenderUI = false
            firstFloorRenderBlock?.invoke()
        }

        val video = getItem(position)
        // getItem returns null for placeholders that are not yet loaded; those rows are left
        // unbound.
        if (video != null) {
            holder.bindData(video, vm)
        }
    }
}
