/*
 * Hosts the VIP screen in a single VipFragment that receives the launching intent's group_id as an
 * argument. Each resume records a VIP-show event with the page code and source code. initView must
 * run before initData, because initData copies groupId into the fragment's arguments.
 */
package com.ks.picturebooks.channel.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.router.RouterPath
import com.ks.picturebooks.base.app.AppGlobeViewModule
import android.os.Bundle

import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.widget.IShowMiniPlayer
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.ui.fragment.VipFragment

import dagger.hilt.android.AndroidEntryPoint

@Route(path = RouterPath.Channel.PAGE_VIP)
@AndroidEntryPoint(AbsActivity::class)
class VipActivity : Hilt_VipActivity<AppGlobeViewModule>(), IShowMiniPlayer {

    override fun getLayoutResId(): Int {
        return R.layout.activity_vip
    }

    /**
     * groupId is read from the intent in initView. It stays null when the extra is absent, and
     * that null is passed on to the fragment unchanged.
     */
    private var groupId: String? = null

    override fun onResume() {
        super.onResume()
        // This fires on every resume, so each return to this screen is counted again. Nothing is
        // recorded while no point provider exists.
        AnalysisBehaviorPointRecorder.instance.pointProvider?.trackVipShow(getPageCode(), getSourceCode())

    }

    override fun initData() {
        KsLog.d("initData")

        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) != null) return
        val vipFragment = VipFragment()
        val bundle =  Bundle()
        // The argument reuses the intent's key "group_id", so the value keeps the same name from
        // the launcher down to the fragment.
        bundle.putString("group_id",groupId)
        vipFragment.arguments =bundle
        // commitAllowingStateLoss lets the add proceed even after state is saved, at the risk of
        // losing it on restore; the add is skipped when a restored fragment already sits in the
        // container.
        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, vipFragment).commitAllowingStateLoss()
    }

    override fun startObserve() {
    }


    override fun initView() {
        super.initView()
        groupId = intent.getStringExtra("group_id")
        KsLog.d("initView groupId=${groupId}")

    }
}
