/*
 * A side drawer popup that shows an album title and its intro text. It is built on XPopup's
 * DrawerPopupView: getImplLayoutId supplies the layout, and onCreate fills the two text views,
 * then narrows the root to half the activity width.
 */
package com.ks.picturebook.module_video.ui.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ks.picturebook.module_video.R
import com.ks.picturebooks.base.utils.ScreenUtil
import com.lxj.xpopup.core.DrawerPopupView

class AlbumIntroDrawer(
    private val mContext: Context,val title:String,private val intro:String
): DrawerPopupView(mContext) {


    override fun getImplLayoutId(): Int {
        return R.layout.video_album_intro
    }

    override fun onCreate() {
        super.onCreate()

        val tv_album_title = findViewById<TextView>(R.id.tv_album_title)
        val tv_intro = findViewById<TextView>(R.id.tv_intro)

        tv_album_title.text = title
        tv_intro.text = intro

        // drawer takes half of the screen width
        val cl_root = findViewById<ConstraintLayout>(R.id.cl_root)
        // The params object is changed and then assigned back so the view applies the new width.
        val params: ViewGroup.LayoutParams = cl_root.layoutParams
        // For example, a 2401-pixel-wide activity gives a 1200-pixel drawer, since integer
        // division drops the odd pixel.
        params.width = ScreenUtil.getFullActivityWidth(mContext) /2
        cl_root.layoutParams = params
    }
}
