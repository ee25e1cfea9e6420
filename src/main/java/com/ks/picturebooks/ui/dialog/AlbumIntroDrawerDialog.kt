/*
 * A drawer popup that fills in its title and intro text on creation and sets its root to half the
 * activity's width.
 */
package com.ks.picturebooks.ui.dialog

import android.content.Context
import android.widget.TextView
import com.ks.picturebooks.R
import com.ks.picturebooks.base.utils.ScreenUtil
import com.lxj.xpopup.core.DrawerPopupView

/**
 * Side drawer of the album detail page with the album's title and intro, half the activity wide.
 */
class AlbumIntroDrawerDialog(private val mContext: Context, private val title: String?, private val intro: String?) :
    DrawerPopupView(mContext) {

    override fun getImplLayoutId() = R.layout.video_album_intro

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_album_title).text = title
        findViewById<TextView>(R.id.tv_intro).text = intro
        val root = findViewById<android.view.View>(R.id.cl_root)
        // Assigning layoutParams back, rather than only changing width, makes the view request a
        // new layout.
        root.layoutParams = root.layoutParams.apply { width = ScreenUtil.getFullActivityWidth(mContext) / 2 }
    }
}
