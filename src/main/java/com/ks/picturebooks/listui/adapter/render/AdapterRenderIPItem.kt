/*
 * Renders the home-page header that shows an animated character in an embedded web fragment, next
 * to a rotating recommendation bubble. render waits until the container has been laid out,
 * attaches the single web fragment created in init, and applies the page data. setRealData then
 * sends a web-side action and a local voice chosen from the page's ipState, and starts two
 * repeating timers. The timers hold this renderer weakly and register themselves in timerArray; on
 * each tick they either rotate the recommendation or bounce the bubble. Actions sent before the
 * web page finishes loading are kept in cachedAction and replayed by the load callback, and
 * releaseHeaderResource stops both timers.
 */
package com.ks.picturebooks.listui.adapter.render

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ks.frame.imageload.KsLoader
import com.ks.frame.log.KsLog
import com.ks.frame.urirouter.KsUriRouter
import com.ks.ktx.ext.px2dp
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ext.setFilterClickListener
import com.ks.picturebooks.cardanim.anim.CardAnimUtil
import com.ks.picturebooks.listui.R
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter
import com.ks.picturebooks.listui.adapter.click.ClickHandler
import com.ks.picturebooks.listui.adapter.scroll.Weak
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.bean.Page
import com.ks.picturebooks.listui.interfac.AdapterRenderInterface
import com.ks.picturebooks.listui.uicomponent.ListFragment
import com.ks.picturebooks.module_hybrid.webview.createSimpleCommonWebView
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment
import com.ks.picturebooks.router.KsRouterHelper
import org.json.JSONObject

/**
 * 首页顶部IP
 */
class AdapterRenderIPItem(val context: Context?, val inFragment: ListFragment?, val adapter: ListMultipleAdapter?) :
    AdapterRenderInterface<ListEntity> {
    companion object {
        @JvmStatic
        fun relatedLayout() = R.layout.header_home_ip

        //上次发送语音请求时间
        var lastPlayActionVoiceTime: Long = 0
    }

    /**
     * Public handle to the background layout, assigned on every render so outside code can reach
     * the outlined view.
     */
    var ipOutlineView: View? = null
    var viewClick: View? = null

    /**
     * Last page given to setRealData; setRandomRec reads its items and style.ipState on every
     * timer tick.
     */
    private var mIpData: Page? = null
    /**
     * Assigned on every render; timer ticks touch these views only once isRendered is true, and
     * that flag is set only at the end of render.
     */
    private lateinit var iv_rec_pic: ImageView
    private lateinit var tv_rec_name: TextView
    private var rl_ip_background: RelativeLayout? = null
    private var rl_rec: RelativeLayout? = null
    /**
     * Recommendation currently shown in the bubble; a click on rl_rec routes to its router, and
     * setRandomRec replaces it with a different entry.
     */
    private var currentRec: ListEntity? = null

    /**
     * Only the latest action requested before the page finished loading is kept here, so earlier
     * pending actions are overwritten.
     */
    private var cachedAction: String? = null
    private var currentAction: String? = null
    private var webLoadFinish: Boolean = false


    /**
     * Each key holds at most one live timer: the start methods cancel the old timer before storing
     * a new one, and a ticking timer cancels and replaces any other timer under its key.
     */
    private val TIMER_REC_KEY = 1
    private val TIMER_REC_ANIM_KEY = 2
    private val timerArray = SparseArray<CountDownTimer>()
    private val WEBVIEW_TAG = "webview_tag"
    /**
     * Created once in init and reused across renders; initIp puts this same instance into the
     * container.
     */
    private var ipWebView: SimpleBaseWebFragment? = null

    /**
     * Once true, later renders attach the fragment right away instead of waiting for a layout
     * pass.
     */
    var doOnLayoutDone = false

    init {
        // Both sizes are converted to dp and passed in the asset URL; with a null context they are
        // null and the query carries the text "null".
        val width_px = context?.let { it.px2dp(it.resources?.getDimension(R.dimen.ks_dp_180) ?: 0f).toInt() }
        val height_px = context?.let { it.px2dp(it.resources?.getDimension(R.dimen.ks_dp_190) ?: 0f).toInt() }
        Log.i("ip_init", " 获取dimen的宽高: width=$width_px , height=$height_px")

        ipWebView = createSimpleCommonWebView(
            "file:///android_asset/index.html?width=$width_px&height=$height_px"
        ) {
            // On load the flag is set and a replay of cachedAction is posted to rl_rec's queue, so
            // it runs after the current message; nothing is posted while rl_rec is still
            // unassigned.
            webLoadFinish = true
            rl_rec?.postDelayed({
                cachedAction?.let {
                    doAction(it, null)
                }
            }, 0)
        }
    }

    /**
     * Takes one of three paths: if a layout was already seen, it attaches at once; if the
     * container is not yet laid out or has a layout pending, it defers to a one-shot layout
     * listener; otherwise it attaches now. The view lookups and click listeners below run
     * synchronously, so they are set even when initIp is deferred.
     */
    override fun render(helper: BaseViewHolder, item: ListEntity, lineNum: Int) {
        val frameID = R.id.fl_ip_content
        val ipContainer = helper.getView<FrameLayout>(frameID)
        val manager: FragmentManager? = inFragment?.childFragmentManager
        if(doOnLayoutDone){
            Log.e("dev","doOnLayout1111")
            initIp(ipContainer, manager)
            item.ralativePage?.let { setRealData(it) }
        }
        else if (!ViewCompat.isLaidOut(ipContainer) || ipContainer.isLayoutRequested) {
            ipContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first makes it fire once, so later layout passes do
                    // not re-attach the fragment or restart the timers.
                    v.removeOnLayoutChangeListener(this)
                    Log.e("dev", "doOnLayout")
                    doOnLayoutDone = true
                    initIp(ipContainer, manager)
                    item.ralativePage?.let { setRealData(it) }
                }
            })
        } else {
            Log.e("dev", "doOnLayout")
            doOnLayoutDone = true
            initIp(ipContainer, manager)
            item.ralativePage?.let { setRealData(it) }
        }
        iv_rec_pic = helper.getView(R.id.iv_rec_pic)
        tv_rec_name = helper.getView(R.id.tv_rec_name)
        rl_ip_background = helper.getView(R.id.rl_ip_background)
        ipOutlineView = rl_ip_background
        rl_rec = helper.getView(R.id.rl_rec)
        rl_rec?.setFilterClickListener {
            currentRec?.let {
                // The current recommendation's router is serialized to JSON and passed with its
                // page to the native router.
                val action = Gson().toJson(it.router) as String
                KsUriRouter.startNativeUri(context, it.router?.page, action)
            }
        }
        viewClick = helper.getView(R.id.view_click)
        // A tap marks ipClicked, records analytics and a click point, then routes on login state:
        // logged in on API above 23 opens the RN page "RNIP"; logged in on API 23 or below only
        // plays a local voice; logged out opens "Login".
        viewClick?.setFilterClickListener {
            ipClicked = true
            AnalysisBehaviorPointRecorder.instance.pointProvider?.trackHomeIPAccompany(
                inFragment?.getPageCode(),
                inFragment?.getSourceCode()
            )
            adapter?.apply {
                ClickHandler.beatPoint(
                    entry = item,
                    context = this@AdapterRenderIPItem.context,
                    inFragment = inFragment,
                    adapter = this,
                    position = helper.absoluteAdapterPosition
                )
            }

            val login = KsRouterHelper.loginProvider()
            if (login?.isLogined == true) {
                if (Build.VERSION.SDK_INT <= 23) {
                    //API 23 及以下只播放提示语音，不打开IP页面
                    KsRouterHelper.voiceoverProvider()?.playLocalVoiceById("homeIpHide", "homeIp")
                    return@setFilterClickListener
                } else {
                    // An empty JSONObject serializes to "{}", so the RN page gets no parameters.
                    val params = JSONObject().toString()
                    KsUriRouter.startRnUri(context, "RNIP", params)
                }
            } else {
                val params = JSONObject().toString()
                KsUriRouter.startRnUri(context, "Login", params)
            }
        }

        // The background is chosen again on every render; a null VIP state counts as non-VIP.
        setVipStatus(KsRouterHelper.loginProvider()?.isVip)
        // Timer ticks do nothing until this is set.
        isRendered = true
    }

    /**
     * Stores the page, then starts both timers only when the page has items; otherwise the bubble
     * is hidden. ipState 1 to 4 each map to one animation action, and a voice id is passed only
     * when a logged-in nickname exists. For example, state 2 with no nickname calls
     * doAction("09_kanshu", null, null), so the animation plays with a null voice id. Any other
     * ipState sends no action.
     */
    private fun setRealData(ipData: Page) {
        setIpData(ipData)
        if (ipData?.items?.isNotEmpty() == true) {
            startRecTimer()
            startRecAnimTimer()
        } else {
            rl_rec?.visibility = View.INVISIBLE
        }
        var nickname = KsRouterHelper.loginProvider()?.user?.user?.nickname
        var ipState = ipData?.style?.ipState
        when (ipState) {
            1 -> {
                var minStr: String? = null
                var voiceStr: String? = null
                if (nickname != null) {
                    voiceStr = "小朋友, 你已经好几天没找我了，我好想你啊"
                    minStr = "homeIpMiss"
                }
                doAction("05_ele_01", minStr, voiceStr)
            }
            2 -> {
                var voice: String? = "小朋友, 快来看我发现了什么！"
                var minStr: String? = "homeIpDiscover"
                if (nickname == null) {
                    voice = null
                    minStr = null
                }
                doAction("09_kanshu", minStr, voice)
            }
            3 -> {
                var voice: String? = "小朋友, 快来看我发现了什么！"
                var minStr: String? = "homeIpDiscover"
                if (nickname == null) {
                    voice = null
                    minStr = null
                }
                doAction("010_youxizhong", minStr, voice)
            }
            4 -> {
                var voice: String? = null
                var minStr: String? = null
                if (nickname != null) {
                    voice = "小朋友, 又见到你啦！真开心！"
                    minStr = "homeIpActive"
                }
                doAction("02_dazhaohu", minStr, voice)
            }
        }
    }

    /**
     * Plays a vertical lift of ks_dp_15 and a scale up to 1.06 together, each lasting one second,
     * with 3 passed as the repeat argument to both; RecAnimCountDownTimer triggers it every 7
     * seconds.
     */
    private fun doRecAnim() {
        rl_rec?.apply {
            context?.let {
                val animatorSet = AnimatorSet()
                val animator2 = CardAnimUtil.createReverseTranslationY(
                    this,
                    1 * 1000L,
                    0f,
                    -it.resources.getDimension(R.dimen.ks_dp_15),
                    3
                )
                val animator3 = CardAnimUtil.createReverseScale(
                    this,
                    1 * 1000L,
                    1f,
                    1.06f,
                    3,
                    AccelerateInterpolator()
                )
                animatorSet.playTogether(animator2, animator3)
                animatorSet.start()
            }
        }
    }

    /**
     * When the tagged fragment is already ipWebView it returns, so repeated renders do not re-add
     * it. A different fragment under the tag, such as one restored from saved state, is removed
     * first. commitNowAllowingStateLoss runs the change synchronously even after state is saved.
     * Exceptions are printed and swallowed, and with no fragment manager nothing is attached.
     */
    private fun initIp(frameLayout: FrameLayout?, fragmentManager: FragmentManager?) {
        if (frameLayout == null) return
        if (fragmentManager != null) {
            try {
                val fragment = fragmentManager.findFragmentByTag(WEBVIEW_TAG)
                if (fragment != null) {
                    if (fragment == ipWebView) return
                    if (ipWebView == null) return
                    fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
                }
                fragmentManager.beginTransaction().replace(frameLayout.id, ipWebView!!, WEBVIEW_TAG)
                    .commitNowAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Before the page loads, the action is cached; afterwards the cache is cleared. The JS
     * assignment is sent in both cases, and the replay covers a page that was not yet ready to
     * take it. The voice plays whether or not the page has loaded. Example: "02_dazhaohu" sent
     * before load is cached, and the load callback calls doAction("02_dazhaohu", null), which
     * clears the cache and sends it again with a null voice id.
     */
    private fun doAction(action: String, idtype: String?, defaultText: String? = null) {
        cachedAction = if (!webLoadFinish) {
            action
        } else {
            null
        }
        if (ipWebView != null) {
            currentAction = action
            ipWebView?.runJs("window.ip.action='${action}'")
        }
        KsLog.i("idtype==${idtype}")
        KsRouterHelper.voiceoverProvider()?.playLocalVoiceById(idtype, "homeIp")
    }

    private fun setIpData(ipData: Page) {
        mIpData = ipData
    }


    fun isDestroyed(mActivity: Activity?): Boolean {
        var isDestroyed = false
        // Because && binds tighter than ||, the SDK check guards only isDestroyed(); a null or
        // finishing activity counts as destroyed on any API level.
        if (mActivity == null || mActivity!!.isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity!!.isDestroyed) {
            //判断当前的Activity是否被销毁
            isDestroyed = true
        }
        return isDestroyed
    }


    /**
     * Read by both timers' ticks to skip work until the first render has finished.
     */
    @Volatile
    private var isRendered = false

    /**
     * ip倒计时器
     */
    class IPCountDownTimer(ipRender: AdapterRenderIPItem) : CountDownTimer(Int.MAX_VALUE.toLong(), 30 * 1000L) {

        /**
         * Held weakly, so the timer does not keep the renderer alive; once the renderer is
         * collected, the next tick cancels the timer. The Int.MAX_VALUE millisecond total, about
         * 24.8 days, makes this in effect a repeating 30-second tick.
         */
        var mIpRender by Weak<AdapterRenderIPItem> { ipRender }

        override fun onFinish() {
        }

        /**
         * Each tick first claims the TIMER_REC_KEY slot, cancelling any other timer found there,
         * so only one rotator per renderer keeps running. It then rotates the recommendation if
         * the activity is alive and render has finished, and cancels itself if the activity is
         * gone or the renderer was collected.
         */
        override fun onTick(millisUntilFinished: Long) {
            var needCancel: Boolean = false
            mIpRender?.apply {
                timerArray?.apply {
                    val curr: CountDownTimer? = get(TIMER_REC_KEY)
                    if (curr != this@IPCountDownTimer) {
                        curr?.cancel()
                        put(TIMER_REC_KEY, this@IPCountDownTimer)
                    }
                }
                // A context that is not an Activity casts to null, counts as destroyed and cancels
                // the timer on its first tick.
                val currActivity: Activity? = context as? Activity
                val currActivityIsDestroyed: Boolean = isDestroyed(currActivity)
                needCancel = currActivityIsDestroyed
                if (!needCancel && isRendered) {
                    setRandomRec()
                }
            } ?: run {
                needCancel = true
            }
            if (needCancel) {
                cancel()
            }
        }
    }

    /**
     * ip云朵动画 倒计时器
     */
    class RecAnimCountDownTimer(ipRender: AdapterRenderIPItem) : CountDownTimer(Int.MAX_VALUE.toLong(), 7 * 1000L) {

        var mIpRender by Weak<AdapterRenderIPItem> { ipRender }

        override fun onFinish() {
        }

        /**
         * Same self-registration and cancel rules as IPCountDownTimer, but under
         * TIMER_REC_ANIM_KEY with a 7-second tick that runs the bubble animation.
         */
        override fun onTick(millisUntilFinished: Long) {
            var needCancel: Boolean = false
            mIpRender?.apply {
                timerArray?.apply {
                    val curr: CountDownTimer? = get(TIMER_REC_ANIM_KEY)
                    if (curr != this@RecAnimCountDownTimer) {
                        curr?.cancel()
                        put(TIMER_REC_ANIM_KEY, this@RecAnimCountDownTimer)
                    }
                }
                val currActivity: Activity? = context as? Activity
                val currActivityIsDestroyed: Boolean = isDestroyed(currActivity)
                needCancel = currActivityIsDestroyed
                if (!needCancel && isRendered) {
                    doRecAnim()
                }
            } ?: run {
                needCancel = true
            }
            if (needCancel) {
                cancel()
            }
        }
    }


    /**
     * Called from every setRealData, so a re-render restarts the timer instead of stacking a
     * second one.
     */
    private fun startRecTimer() {
        timerArray?.get(TIMER_REC_KEY)?.cancel()
        timerArray?.put(TIMER_REC_KEY, IPCountDownTimer(this))
        timerArray?.get(TIMER_REC_KEY)?.start()
    }


    private fun startRecAnimTimer() {
        timerArray?.get(TIMER_REC_ANIM_KEY)?.cancel()
        timerArray?.put(TIMER_REC_ANIM_KEY, RecAnimCountDownTimer(this))
        timerArray?.get(TIMER_REC_ANIM_KEY)?.start()
    }

    /**
     * 取消并清除所有计时器
     */
    fun releaseHeaderResource() {
        // Cancels by index through valueAt, then empties the array; the timers come back only
        // through a later setRealData.
        timerArray?.apply {
            var range = 0.until(size())
            range.forEach {
                valueAt(it)?.cancel()
            }
            clear()
        }
    }

    var ipClicked: Boolean = false
    /**
     * With one item that item is always shown. With more items it draws random indices until one
     * differs from the current entry; with three items and B showing, it draws until it gets A or
     * C. The name and cover are then updated with ks_dp_7 corners and a default placeholder, and
     * the bubble is shown. Whatever the item count, ipState 2 or 3 re-sends its animation without
     * voice on every tick.
     */
    private fun setRandomRec() {
        var itemSize = mIpData?.items?.size ?: 0
        if (itemSize > 0) {
            if (itemSize == 1) {
                currentRec = mIpData?.items?.get(0)
            } else {
                var rec = currentRec
                while (rec == currentRec) {
                    rec = mIpData?.items?.get(0.until(itemSize).random())
                }
                currentRec = rec
            }
            val rec = currentRec
            tv_rec_name.text = rec?.name ?: ""
            context?.let { context ->
                context?.resources?.let { resource ->
                    KsLoader.loadImageCorner(
                        context,
                        iv_rec_pic,
                        rec?.coverUrl,
                        resource.getDimensionPixelSize(R.dimen.ks_dp_7),
                        R.drawable.comment_pic_default,
                        R.drawable.comment_pic_default
                    )
                }
            }
            if (rl_rec?.visibility != View.VISIBLE){
                rl_rec?.visibility = View.VISIBLE
            }
        }
        //随机推荐播放语音
        val login = KsRouterHelper.loginProvider()
        var nickname = login?.user?.user?.nickname
        var ipState: Int? = mIpData?.style?.ipState
        if (ipState == 2) {
            doAction("09_kanshu", null, null)
        } else if (ipState == 3) {
            doAction("010_youxizhong", null, null)
        }
    }

    /**
     * Public so callers can update the background when the VIP state changes; only true picks the
     * first drawable.
     */
    fun setVipStatus(vip: Boolean?) {
        if (vip == true) {
            rl_ip_background?.setBackgroundResource(R.drawable.home_pic_tff_1)
        } else {
            rl_ip_background?.setBackgroundResource(R.drawable.home_pic_tff_2)
        }
    }
}
