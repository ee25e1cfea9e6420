/*
 * Binds one playlist row to a VideoVo and sends taps to VideoPlayerViewModel. It reads
 * mCurrSetPlayVideo to ignore taps on the video already set, mPendToPlayVideo to pick the
 * highlighted row, and mPlayerState to decide whether to record a switch through AnalysisRecorder
 * before calling vm.play.
 */
package com.ks.picturebook.module_video.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ks.component.videoplayer.player.StartedState
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.picturebook.module_video.R
import com.ks.picturebook.module_video.model.VideoVo
import com.ks.picturebook.module_video.ui.viewmodel.VideoPlayerViewModel
import com.ks.picturebook.module_video.utils.AnalysisRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ui.AbsActivity

class VideoPlayListViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
    /**
     * Each view is looked up once, on first access, and reused on later binds of this holder.
     */
    private val tvName by lazy { itemview.findViewById<TextView>(R.id.tv_name) }
    private val bg by lazy { itemview.findViewById<FrameLayout>(R.id.bg) }
    private val imMember by lazy { itemview.findViewById<ImageView>(R.id.im_member) }
    private val mCover by lazy { itemview.findViewById<ImageView>(R.id.im_cover) }


    fun bindData(data: VideoVo,vm: VideoPlayerViewModel) {
        tvName.text = data.videoInfoBean?.contentVo?.contentName.toString()
        // The listener is replaced on every bind, so it captures the data and view model of the
        // latest bind.
        itemView.setOnClickListener { view ->
            if (vm.mCurrSetPlayVideo.value == data){
                return@setOnClickListener
            }

            val pair = vm.mPendToPlayVideo.value
            // The switch is recorded with the content and album of the pending pair's first video,
            // not the tapped one; nothing is recorded if either is null or the context is not an
            // AbsActivity.
            val lastPlayVideoVo = pair?.first

            if (vm.mPlayerState.value is StartedState) {
                //由开始播放点击下一集
                lastPlayVideoVo?.let {
                    val content = it.videoInfoBean?.contentVo
                    val album = it.videoInfoBean?.albumVo
                    if (content == null || album == null) return@let
                    val context = view.context
                    if (context is AbsActivity<*>){
                        AnalysisRecorder.onSwitch(
                            context.getPageCode(),
                            context.getSourceCode(),
                            content.id?:"",
                            content.contentName?:"",
                            album.id?:"",
                            album.albumName?:"", vm.mInScreenCast.value == true)
                    }
                }
            }

            // Playback of the tapped video is requested whether or not a switch was recorded.
            vm.play(data)
        }

        KsLoader.loadImage(
            itemView.context,
            mCover,
            data.videoInfoBean?.contentVo?.coverUrl,
            R.drawable.assets_comment_pic_default,
            R.drawable.assets_comment_pic_default,
            ImageSize(137, 77)
        )

        //播放的cover
        val pair = vm.mPendToPlayVideo.value
        // A row is highlighted when its data equals the pending video; resource 0 clears the
        // background, so a reused row drops an earlier highlight.
        if (data == pair?.first) {
            bg.setBackgroundResource(R.drawable.bg_playerlist_blue1)
        } else {
            bg.setBackgroundResource(0)
        }

        // isAudit is checked before isFree; when isFree is null and isAudit isn't true, the badge
        // keeps its current visibility.
        if (data.videoInfoBean?.contentVo?.isAudit == true) {
            imMember.visibility = View.GONE
        } else if (data.videoInfoBean?.contentVo?.isFree == true) {
            imMember.visibility = View.GONE
        } else if (data.videoInfoBean?.contentVo?.isFree == false) {
            imMember.visibility = View.VISIBLE
        }
    }
}
