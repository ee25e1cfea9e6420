/*
 * Fills the audio playlist rows with cover, title, duration, a playing indicator and a member
 * badge. The row whose contentId matches the global current sound shows an animated SVGA icon
 * while playing, or a static icon when paused. The attach and recycle hooks start and stop that
 * animation as rows enter and leave the screen.
 */
package com.ks.picturebooks.audio.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.model.StoryVo
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel
import com.ks.picturebooks.base.utils.TimeUtil
import com.ks.picturebooks.router.KsRouterHelper
import com.opensource.svgaplayer.SVGAImageView

class PlayListAdapter :
    BaseQuickAdapter<StoryVo.Audio, BaseViewHolder>(R.layout.item_audio_list) {
    /**
     * Fetched once per adapter instance and may be null. The member-badge branch below checks it
     * before use.
     */
    private val loginProvider = KsRouterHelper.loginProvider()

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.getView<SVGAImageView>(R.id.im_playing).stopAnimation()
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.getView<SVGAImageView>(R.id.im_playing).startAnimation()
    }

    override fun convert(holder: BaseViewHolder, item: StoryVo.Audio) {
        holder.setText(R.id.tv_audio_name, item.contentName.toString())
        val swordFish = holder.getView<SVGAImageView>(R.id.im_playing)
        // Keeps the SVGA frames after detach, so a row re-attached by onViewAttachedToWindow can
        // restart its animation.
        swordFish.clearsAfterDetached = false

        KsLoader.loadImage(
            context,
            holder.getView(R.id.im_cover_icon),
            item.coverUrl,
            ImageSize(48, 48)
        )
        // Duration is in seconds and is turned into milliseconds for TimeUtil, so 90 becomes
        // 90000. A null duration counts as 0.
        val format = TimeUtil.getFormat(((item.duration ?: 0) * 1000).toLong())
        val time = TimeUtil.getTime(format, ((item.duration ?: 0) * 1000).toLong())
        holder.setText(R.id.tv_audio_duration, time)
        // A null current sound compares as "0". A dataId of 123L matches only a contentId of
        // exactly "123", because contentId is compared as a string.
        when ((GlobalAudioViewModel.getCurrSound()?.dataId ?: 0L).toString() == item.contentId) {
            true -> {
                if (GlobalAudioViewModel.isPlaying()) {
                    holder.setVisible(R.id.im_playing, true)
                    swordFish.startAnimation()
                    holder.setVisible(R.id.im_playing_s, false)
                } else {
                    holder.setVisible(R.id.im_playing, false)
                    holder.setVisible(R.id.im_playing_s, true)
                }
            }
            false -> {
                // Rows that are not current hide both indicators with setGone, which collapses
                // their space instead of only making them invisible.
                holder.setGone(R.id.im_playing, true)
                holder.setGone(R.id.im_playing_s, true)
            }
        }
        // tv_member is set visible only when the album is not free and isAudit is not true. Every
        // other branch that sets it hides it.
        when(item.albumVo?.isFree == true){
            true -> holder.setVisible(R.id.tv_member, false)
            false -> when(item.isAudit == true){
                true -> {
                    if (loginProvider != null) {
                        when(loginProvider?.isLogined() == true && loginProvider?.isVip() == true){
                            true -> holder.setVisible(R.id.tv_member, false)
                            false -> when(loginProvider?.isLogined() == true && loginProvider?.isVip() == false){
                                true -> holder.setVisible(R.id.tv_member, false)
                                false -> holder.setVisible(R.id.tv_member, false)
                            }
                        }
                    }
                }
                false -> holder.setVisible(R.id.tv_member, true)
            }
        }
    }

}
