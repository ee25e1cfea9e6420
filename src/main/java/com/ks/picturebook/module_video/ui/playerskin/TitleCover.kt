/*
 * Shows a title line over the player. On attach it shows the constructor string. When the player
 * reports event -1050 or -1001, it replaces that with the content name found under the "VideoVo"
 * key of the data source's extras.
 */
package com.ks.picturebook.module_video.ui.playerskin

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.receiver.skin.BaseSkin
import com.ks.picturebook.module_video.R
import com.ks.picturebook.module_video.model.VideoVo

/***
 * 标题事件
 */
class TitleCover(var titleStr: String, context: Context) :
    BaseSkin(context) {
    private var tvTitle: TextView? = null


    override fun onPlayerEvent(event: PlayerEvent) {
        when (event.mEventType) {
            // 数据源变化时刷新标题
            -1050,
            -1001 -> {
                val map = event.mDataSource?.objExtra
                // A missing key, a null map or any null link in the chain makes the title null,
                // which clears the text. A value of another type under this key makes the cast
                // throw.
                val videoVo = map?.get("VideoVo") as VideoVo?
                val title = videoVo?.videoInfoBean?.contentVo?.contentName
                tvTitle?.text = title
            }
        }
    }


    override fun onCreateCoverView(context: Context): View {
        val coverView = View.inflate(context, R.layout.video_skin_title, null)
        // tvTitle stays null until the view is created, so events that arrive earlier change
        // nothing.
        tvTitle = coverView.findViewById(R.id.tv_title)
        return coverView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tvTitle?.text = titleStr
    }


}
