/*
 * Hosts the category screen by putting a new CategoryFragment into the content container. Each
 * resume records a category-show event with this page's page code and source code.
 */
package com.ks.picturebooks.channel.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.router.RouterPath
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.widget.IShowMiniPlayer
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.ui.fragment.CategoryFragment

import dagger.hilt.android.AndroidEntryPoint

@Route(path = RouterPath.Channel.PAGE_CATEGORY)
@AndroidEntryPoint(AbsActivity::class)
class CategoryActivity : Hilt_CategoryActivity<AppGlobeViewModule>(), IShowMiniPlayer{
    override fun getLayoutResId(): Int {
        return R.layout.activity_category
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only on first display, so coming back from another screen
        // records another show event. Nothing is recorded while no point provider is set.
        AnalysisBehaviorPointRecorder.instance.pointProvider?.trackCategoryShow(getPageCode(), getSourceCode())

    }

    override fun initView() {
        super.initView()
        KsLog.d("initView")
        // commitNow applies the replace at once, so the fragment is attached before initView
        // returns. Because this is a replace, any fragment already in R.id.content is swapped for
        // a fresh instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, CategoryFragment())
            .commitNow()
    }

}
