/*
 * Hosts a hybrid web page and talks to it through injected JavaScript. initView writes a login
 * cookie for the host parsed from the url argument, lets the subclass supply and configure the
 * webview, then loads the url. Lifecycle changes, EventBus events and login changes then reach the
 * page as named events through runJs. onDestroyView destroys the webview, after which every runJs
 * call does nothing.
 */
package com.ks.picturebooks.module_hybrid.webview.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.widget.ProgressBar
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.ks.frame.base.BaseApplication
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.log.KsLog
import com.ks.frame.webview.KsWebController
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.module_hybrid.R
import com.ks.picturebooks.module_hybrid.event.ARTakePhotoStartEvent
import com.ks.picturebooks.module_hybrid.webview.manager.KsWebCookieManager
import com.ks.picturebooks.module_hybrid.webview.viewmodel.WebViewModel
import com.ks.picturebooks.router.KsRouterHelper
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.regex.Pattern

abstract class SimpleBaseWebFragment : AbsFragment<WebViewModel>() {

    var mProgressBar: ProgressBar? = null
    var mWebView: KsWebController? = null
    /**
     * Only stored here, for subclasses to invoke.
     */
    protected var mReadyBlock: (() -> Unit)? = null

    fun setReadyBlock(readyBlock: (()-> Unit)?) {
        mReadyBlock = readyBlock
    }

    /**
     * The first onResume follows the initial load in initView, so only later resumes send
     * onPageShowEvent with result "1".
     */
    private var isFirstLoad: Boolean? = true

    private val webInitOverLiveData by lazy { MutableLiveData<String>() }
    val titleLiveData by lazy { MutableLiveData<String>() }

    /**
     * Order matters: the cookie is written before any page is requested, and mWebView is taken
     * from the subclass before initWebview configures it and the url loads. backgroundColor must
     * be a string Color.parseColor accepts, such as "#RRGGBB", or parseColor throws.
     */
    override fun initView() {
        addCookie()

        val url = arguments?.getString("url")
        val backgroundColor = arguments?.getString("backgroundColor")

        mProgressBar = view?.findViewById(R.id.webview_progressBar)
        mWebView = this.webview

        backgroundColor?.let {
            mWebView?.setBackgroundColor(Color.parseColor(it))
        }

        initWebview()
        webInitOverLiveData.value = "init_over"
        url?.let {
            mWebView?.loadUrl(it)
        }
        initObserver()
    }

    @Subscribe
    fun OnTakePhotoStartEvent(event: ARTakePhotoStartEvent) {
        runJs("onTakePhotoStart", "{}")
    }

    override fun onResume() {
        super.onResume()
        val jsonObject = JSONObject()
        if (isFirstLoad == false) {
            jsonObject.put("result", "1")
            runJs("onPageShowEvent", jsonObject.toString())
        } else {
            isFirstLoad = false
        }
    }

    /**
     * Every pause sends onPageHideEvent with result "1", unlike onResume, which skips its first
     * call.
     */
    override fun onPause() {
        super.onPause()
        val jsonObject = JSONObject()
        jsonObject.put("result", "1")
        runJs("onPageHideEvent", jsonObject.toString())
    }

    private fun initObserver() {
        // Tied to viewLifecycleOwner so the observer stops with the view; a null login provider
        // means nothing is observed.
        KsRouterHelper.loginProvider()?.getLoginStateLiveD()?.observe(viewLifecycleOwner) { isLogin ->
            //登录后通知页面刷新用户信息
            if (isLogin) {
        runJs(
            "onRefreshUserInfoEvent",
            KsRouterHelper.loginProvider()?.getJsonAppInfo()?.toJSONString()
        )
            }
        }
    }

    /**
     * 实现webview 登录
     */
    private fun addCookie() {
        // This default, the H5 domain for the build target, stays when the url is absent or does
        // not match, or when parsing throws.
        var domain = HttpConfigHelper.getH5Domain(HttpConfigHelper.getBuildTarget())
        try {
            if (arguments != null && requireArguments().getString("url") != null) {
                val urlStr = requireArguments().getString("url")!!
                val p =
                    Pattern.compile("^((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(/)", Pattern.CASE_INSENSITIVE)
                val m = p.matcher(urlStr)
                if (m.find()) {
                    var host: String = m.group()
                    host = host.replace("http://", "", false)
                        .replace("https://", "", false)
                        .replace("/", "", false)
                    domain = host
                }
            }
        } catch (e: Exception) {
            KsLog.e("Webview setCookie 域名解析出现异常！！！")
        }
        KsWebCookieManager.addUserIdToCookie(
            BaseApplication.getContext(),
            domain,
            jsAppInfo,
            KsRouterHelper.loginProvider()?.getJsonAppInfo()?.toJSONString()
        )
    }

    /**
     * Below API 17 Activity.isDestroyed is unavailable, so only null and isFinishing are checked
     * there.
     */
    open fun isDestroyed(mActivity: Activity?): Boolean =
        mActivity == null || mActivity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed)

    /**
     * Sets window.<name>Called and window.<name>CalledParams so a page that registers late can
     * still see the event, and dispatches only if KSJSBridge exists. jsonStr is spliced in as a
     * raw JavaScript literal, so a null becomes the text null.
     */
    open fun runJs(callbackName: String, jsonStr: String? = "{}") {
        runJs("window.${callbackName}Called=true;window.${callbackName}CalledParams=${jsonStr};" +
                "window.KSJSBridge && window.KSJSBridge.dispatch(\"${callbackName}\", ${jsonStr});")
    }

    open fun runJs(js: String) {
        // Skipped when the fragment is detached or its activity is finishing or destroyed.
        activity?.takeIf { !isDestroyed(it) }?.runOnUiThread {
            mWebView?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    it.evaluateJavascript(js)
                } else {
                    it.loadUrl("javascript:$js")
                }
            }
        }
    }

    /**
     * Rebuilt on each read as
     * {"appInfo":{"name":"picturebooks","platform":"android","version":…,"themeStyle":"light"}}
     * and handed to the cookie manager by addCookie.
     */
    val jsAppInfo: String
        get() {
            val jObj = JsonObject()
            val jObjChild = JsonObject()
            jObjChild.addProperty("name", "picturebooks")
            jObjChild.addProperty("platform", "android")
            jObjChild.addProperty("version", DeviceParamsUtils.getVersionName())
            jObjChild.addProperty("themeStyle", "light")
            jObj.add("appInfo", jObjChild)
            return jObj.toString()
        }

    override fun isUseEventBus(): Boolean {
        return true
    }

    abstract val webview: KsWebController?

    abstract fun initWebview()

    override fun onDestroyView() {
        super.onDestroyView()
        mWebView?.removeAllViews()
        mWebView?.destroy()
        mWebView = null
    }
}
