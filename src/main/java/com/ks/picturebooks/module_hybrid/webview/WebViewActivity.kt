/*
 * Hosts a hybrid web page in a fragment and ties its audio to the page's lifetime. Intent extras
 * are read before the layout is set, so that the orientation request comes first. initView and
 * initData then apply the background, the back button and the fragment. The activity listens on
 * the event bus only between onResume and onPause. Back presses walk the web history before
 * finishing, and each press stops page audio. onDestroy tears down the WebView and releases every
 * player whose key lacks "rn".
 */
package com.ks.picturebooks.module_hybrid.webview

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route

import com.ks.component.shortvoiceplayer.KsMediaPlayerManager
import com.ks.component.thesysforce.TheForceLoader
import com.ks.frame.event.KsEventBus
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.event.BackToAppEvent
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.base.widget.ScaleBackView
import com.ks.picturebooks.module_hybrid.R
import com.ks.picturebooks.module_hybrid.common.CommonDataCallback
import com.ks.picturebooks.module_hybrid.common.KsMediaFunction
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment
import com.ks.picturebooks.router.RouterPath

import org.greenrobot.eventbus.Subscribe

@Route(path = RouterPath.Hybrid.WEBVIEW_PAGE)
class WebViewActivity : AbsActivity<AppGlobeViewModule>() {
    /**
     * Extras count as enabled only when they equal exactly 1.
     */
    val INT_VALUE_TRUE = 1
    private var webUrl: String? = ""
    private var needPortait: Int? = 0
    private var showBack: Int? = 0
    private var background: String? = null
    private var baseWebviewFragment: SimpleBaseWebFragment? = null

    override fun getLayoutResId() = R.layout.activity_web_view

    override fun setContentViewBefore(savedInstanceState: Bundle?) {
        super.setContentViewBefore(savedInstanceState)
        intent?.let {
            webUrl = it.getStringExtra("web_url")
            needPortait = it.getIntExtra("needPortrait", 0)
            showBack = it.getIntExtra("showBackButton", 0)
            background =  it.getStringExtra("background")
            if (needPortait == INT_VALUE_TRUE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onResume() {
        super.onResume()
        KsEventBus.register(this)
    }


    override fun initView() {
        if (!TextUtils.isEmpty(background)){
            // Color.parseColor throws on a string it cannot parse.
            findViewById<View>(R.id.webview_root).setBackgroundColor(Color.parseColor(background))
        }
    }

    override fun initData() {
        findViewById<ScaleBackView>(R.id.sbv_back).setOnClickListener { onBackPressed() }
        if (showBack == INT_VALUE_TRUE) {
            findViewById<ScaleBackView>(R.id.sbv_back).visibility = View.VISIBLE
        }else{
            findViewById<ScaleBackView>(R.id.sbv_back).visibility = View.GONE
        }
        TheForceLoader.theForceIsFirstLoad = true
        // A null URL falls back to the bundled asset page.
        baseWebviewFragment = createSimpleCommonWebView(webUrl?:"file:android_asset/index.html", background)
        supportFragmentManager?.beginTransaction()?.apply {
            replace(R.id.webviewFrameLayout, baseWebviewFragment!!)
            commit()
        }
    }

    override fun startObserve() {

    }

    override fun onPause() {
        super.onPause()
        KsEventBus.unregister(this)
    }

    override fun onBackPressed() {
        // A missing fragment or WebView counts as having no history, so back finishes the
        // activity.
        val canGoBack = baseWebviewFragment?.webview?.canGoBack() ?: false
        if (canGoBack) {
            baseWebviewFragment?.webview?.goBack()
        } else {
            var map = hashMapOf<String,String>()
            map["status"] = "cancel"
            super.onBackPressed()
            this.finish()
        }
        // The audio stop below runs on every back press, including one that only steps back in the
        // web history.
        KsLog.i("$tag, ksplayer_ activity 点击返回，释放音频播放器")
        //返回则释放音频功能
        KsMediaFunction.handleMediaFun("audioStop", null, 1, CommonDataCallback.EmptyCallBack())
        KsMediaFunction.handleMediaFun("pauseIPSpeaking",null,1,CommonDataCallback.EmptyCallBack())
    }

    @Subscribe
    fun onBackToAppEvent(event: BackToAppEvent){
        KsLog.i("$tag, ksplayer_ hybrid 点击返回，释放音频播放器")
        KsMediaFunction.handleMediaFun("pauseIPSpeaking",null,1,CommonDataCallback.EmptyCallBack())
        releaseNativePlayer()
    }

    override fun onDestroy() {
        // The WebView is destroyed before the players are released and before super.onDestroy.
        TheForceLoader.clearUseCache()
        baseWebviewFragment?.webview?.removeAllViews()
        baseWebviewFragment?.webview?.destroy()
        releaseNativePlayer()
        super.onDestroy()
    }

    private fun releaseNativePlayer(){
        KsMediaPlayerManager.getPlayManagerMap().entries.forEach {
            // Players whose key contains "rn" are left running.
            if (!it.key.contains("rn")) {
                KsLog.i("$tag ksplayer_ 释放H5播放器实例。${it.key}")
                KsMediaPlayerManager.releasePlayer(it.key)
            }
        }
    }
}
