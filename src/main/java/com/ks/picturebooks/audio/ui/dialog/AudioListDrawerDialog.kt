/*
 * Slides out a drawer that hosts the playlist fragment, declared in the audio_drawer_audio_list
 * layout, and sizes its container to half the activity width. On creation it finds that fragment
 * through the activity's fragment manager and passes itself to it through setDialog.
 */
package com.ks.picturebooks.audio.ui.dialog

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.ui.fragment.PlayListFragment
import com.ks.picturebooks.base.utils.ScreenUtil
import com.lxj.xpopup.core.DrawerPopupView

class AudioListDrawerDialog(val activity: AppCompatActivity):DrawerPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.audio_drawer_audio_list
    }

    override fun onCreate() {
        super.onCreate()
        // The cast requires the popup's context to be a FragmentActivity. A missing fragment is
        // tolerated through the safe call.
        val fragment = (context as FragmentActivity).
            supportFragmentManager.
            findFragmentById(R.id.fragment) as PlayListFragment?
        fragment?.setDialog(this)
        val ll = findViewById<FrameLayout>(R.id.play_container)
        val layoutParams = ll.layoutParams
        // On an activity 1920 px wide the container becomes 960 px.
        layoutParams.width = ScreenUtil.getFullActivityWidth(activity) / 2
        ll.layoutParams = layoutParams
    }

    //如果你自己想拿这个Fragment的实例，可以通过下面这个方法返回的tag找到它。
    override fun getInternalFragmentNames(): MutableList<String> {
        return arrayListOf("PlayListFragment")
    }
}
