/*
 * Drawer popup listing the preset close-timer options and applying the one the user taps. onCreate
 * attaches a click listener to a PlayerTimerStyleAdapter and asks the adapter to load its items.
 * It also resizes the root to half the activity width. A tap dismisses the drawer and passes the
 * tapped item, as an ICountStrategy, to TimerCloseManager.
 */
package com.ks.picturebooks.audio.utils.timerclose.dialog

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.utils.timerclose.ICountStrategy
import com.ks.picturebooks.audio.utils.timerclose.PlayerTimerStyleAdapter
import com.ks.picturebooks.audio.utils.timerclose.TimerCloseManager
import com.ks.picturebooks.base.utils.ScreenUtil
import com.lxj.xpopup.core.DrawerPopupView

/**
 * 定时关闭选择弹框
 */
class TimerCloseDrawerDialog(val mContext: Context) : DrawerPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.audio_drawer_audio_timerclose
    }

    override fun onCreate() {
        super.onCreate()
        //自定义内容区域
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerview.layoutManager = LinearLayoutManager(context)
        val playerTimerStyleAdapter = PlayerTimerStyleAdapter()
        recyclerview.adapter = playerTimerStyleAdapter
        playerTimerStyleAdapter.setOnItemClickListener { adapter, view, position ->
            selectTimerStyle(this, adapter, view, position)
        }
        // Called after the click listener is attached, so the items it loads are clickable as soon
        // as they show.
        playerTimerStyleAdapter.loadData()
        //侧边栏宽度为屏幕宽度的一半
        val clParent = findViewById<ConstraintLayout>(R.id.cl_root)
        val layoutParams = clParent.layoutParams
        // Integer half of the full activity width, e.g. 1080 px gives a 540 px drawer.
        layoutParams.width = ScreenUtil.getFullActivityWidth(mContext) / 2
        clParent.layoutParams = layoutParams
    }

    private fun selectTimerStyle(
        timerCloseDrawerDialog: TimerCloseDrawerDialog,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The drawer is dismissed before the strategy is applied, while its context is still used
        // for the call below.
        timerCloseDrawerDialog.dismiss()
        // Every item in the adapter's data must implement ICountStrategy, or this cast throws
        // ClassCastException.
        val iCountStrategy: ICountStrategy = adapter.data[position] as ICountStrategy
        TimerCloseManager.setStrategy(
            timerCloseDrawerDialog.context,
            iCountStrategy
        )
    }
}
