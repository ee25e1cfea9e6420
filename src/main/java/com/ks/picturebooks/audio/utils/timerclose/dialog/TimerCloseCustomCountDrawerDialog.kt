/*
 * A side drawer listing counts 1 to 10; tapping one closes the drawer and hands TimerCloseManager
 * a CountStrategy with that count.
 */
package com.ks.picturebooks.audio.utils.timerclose.dialog

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.utils.timerclose.CountStrategy
import com.ks.picturebooks.audio.utils.timerclose.PlayerTimerCoustomCountCloseAdapter
import com.ks.picturebooks.audio.utils.timerclose.TimerCloseManager
import com.ks.picturebooks.base.utils.ScreenUtil
import com.lxj.xpopup.core.DrawerPopupView

/**
 * 播放定时，自定义选择个数弹框：选中后按“播完N个”关闭
 */
class TimerCloseCustomCountDrawerDialog(val mContext: Context) : DrawerPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.audio_drawer_audio_timerclose
    }

    override fun onCreate() {
        super.onCreate()
        // Both recyclerView and cl_root must exist in audio_drawer_audio_timerclose.
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerview.layoutManager = LinearLayoutManager(context)
        val countAdapter = PlayerTimerCoustomCountCloseAdapter()
        recyclerview.adapter = countAdapter
        countAdapter.setOnItemClickListener { adapter, view, position ->
            dismiss()
            // The item is the count itself, e.g. the third row gives 3; the drawer is dismissed
            // before the strategy is set.
            TimerCloseManager.setStrategy(context, CountStrategy(countAdapter.getItem(position), true), true)
        }
        countAdapter.setList((1..10).toList())
        //侧边栏宽度为屏幕宽度的一半
        val clParent = findViewById<ConstraintLayout>(R.id.cl_root)
        // The existing layout params are changed and assigned back, which makes the view lay out
        // again at the new width.
        val layoutParams = clParent.layoutParams
        // e.g. a 1080 px wide screen gives a 540 px drawer.
        layoutParams.width = ScreenUtil.getFullActivityWidth(mContext) / 2
        clParent.layoutParams = layoutParams
    }
}
