/*
 * Runs the app's startup setup in stages, all held in one singleton. initOnCreate sets up routing,
 * channel and distribution at once. It then, on an IO coroutine, loads route properties, opens
 * key-value storage, starts the network observer on the main thread and, if the stored
 * "isAgreement" flag is true, calls initAfterAgreeMent(false). initAfterAgreeMent starts
 * networking, the config request, login, tracking, the link SDK, RN, image loading and DAU, then
 * posts its argument to agreementLiveD. delayableInitTask runs once and adds crash reporting,
 * monitoring, player, EventBus, share, pay and a notification channel, while InitState flags keep
 * several steps from running twice.
 */
package com.ks.picturebooks.inittask

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Looper
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import cn.jiguang.jmlinksdk.api.JMLinkAPI

import com.ks.component.baselogin.BaseLoginSimpleComponent
import com.ks.component.baselogin.utils.LoginEnvDelegate
import com.ks.component.loginjg.core.excuter.JGLoginExcuter
import com.ks.component.network.common.NetComponent
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.shortvoiceplayer.KsMediaPlayerManager
import com.ks.component.shortvoiceplayer.KsShortVoiceCallback
import com.ks.component.tracker.KsTrackConfiguration
import com.ks.component.tracker.Tracker
import com.ks.component.tracker.UPLOAD_CATEGORY
import com.ks.component.tracker.delegate.KsTrackerDelegate
import com.ks.component.tracker.observer.TrackerProcessLifeObserver
import com.ks.component.videoplayer.config.PlayerLibrary
import com.ks.component.videoplayer.entity.DecoderPlan
import com.ks.component.videoplayer.ijkplayer.IjkPlayer
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.base.BaseApplication
import com.ks.frame.imageload.KsLoader
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.frame.disk.DiskManager
import com.ks.frame.net.bean.KsResult
import com.ks.frame.pay.PayPlatform
import com.ks.frame.share.KsShare
import com.ks.frame.utils.thread.HandlerManager
import com.ks.kvlight.MMKvUtils
import com.ks.lib.route.RouterDelegate
import com.ks.module_distribution.DistributionModule
import com.ks.picturebooks.app_repository.AppRepository
import com.ks.picturebooks.base.KsAppConstants
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.app.InitState
import com.ks.picturebooks.base.app.KsApp
import com.ks.picturebooks.base.app.ShareProvider
import com.ks.picturebooks.base.config.ConfigHolder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.net.BuildConfigUtils
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.base.net.KsNetConfig
import com.ks.picturebooks.base.utils.CommonUtil
import com.ks.picturebooks.contants.HomeObject
import com.ks.picturebooks.delegate.TrackerDelegateImpl
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.module_hybrid.reactnative.PictureBookPackage
import com.ks.picturebooks.net.KsNetTokenCallback
import com.ks.picturebooks.provider.PayProvider
import com.ks.picturebooks.provider.loginSupplier
import com.ks.picturebooks.router.ModuleRouter
import com.ks.rn.RNCenter
import com.meituan.android.walle.WalleChannelReader
import com.networkbench.agent.impl.NBSAppAgent
import com.tencent.bugly.crashreport.CrashReport

import kotlin.reflect.jvm.jvmName

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Holds startup state shared across stages, so its flags and timestamp live for the whole process.
 */
object InitTask {
    private val tag = "initTask"
    /**
     * Time of the last switch to foreground, read by initDAU to measure usage. It starts at object
     * creation, so a background event before any foreground event measures from that moment.
     */
    private var lastRecordTime = System.currentTimeMillis()

    /**
     * Receives the isAfterAgreement argument of initAfterAgreeMent: false when restored from the
     * stored flag at startup, otherwise whatever the caller passed. It is exposed read-only
     * through agreementLiveD.
     */
    private val mAgreementLiveD = MutableLiveData<Boolean>()
    val agreementLiveD: LiveData<Boolean> get() = mAgreementLiveD
    /**
     * Set by delayableInitTask the first time it runs, so later calls return at once.
     */
    var delayInited: Boolean = false

    /**
     * Lazy, so the application object is read on first use rather than when InitTask is created.
     */
    private val mContext by lazy {
        BaseApplication.application
    }

    fun attachBaseContext(base: Application) {
    }

    /**
     * 用户协议同意之前要做的事情
     */
    fun mustUserAgressTasks() {

    }

    /**
     * 同步 初始化路由相关
     */
    fun initOnCreate() {
        initRouter()
        initChannel()
        DistributionModule().init(mContext, false)
        // Posted only after the router and channel steps above have run, so observers of
        // isRouterInit see routing ready.
        InitState.isRouterInit.postValue(true)
        GlobalScope.launch(Dispatchers.IO) {
            loadProperties()
            // Storage must be open before the MMKvUtils.get below reads the agreement flag.
            MMKvUtils.initMMKV(DiskManager.getRootFile(4))
            // LiveData.observeForever must be called on the main thread, so listnetwork is
            // switched there from the IO coroutine.
            withContext(Dispatchers.Main){
                listnetwork()
            }
            // Defaults to false, so on first launch nothing beyond this point runs until
            // initAfterAgreeMent is called elsewhere.
            val agreement: Boolean = MMKvUtils.get("isAgreement", false) as Boolean
            if (agreement) {
                initAfterAgreeMent(false)
            }
        }
    }

    private fun initChannel() {
        val channelWalle = WalleChannelReader.getChannel(BaseApplication.context)
        // Prefers the channel read from the package. For example, a null or empty result falls
        // back to the KS_CHANNEL meta-data, and then to "unknow channel".
        KsNetConfig.channel =
            if (channelWalle.isNullOrEmpty()) getChannelValue() else channelWalle
        Log.i(
            "fhl",
            "${tag} 获取渠道名字 ${KsNetConfig.channel} ，channelWalle $channelWalle , getChannelValue()=${getChannelValue()}"
        )
    }

    /**
     * ①  延时同步任务
     * 同意协议之后才能做的初始化
     */
    fun initAfterAgreeMent(isAfterAgreement: Boolean) {
        // The network component is set up before the config request below launches its coroutine.
        NetComponent.init(KsNetConfig(), KsNetTokenCallback())
        requstAppConfig()
        // Login, the LoginHolder touch and tracker setup run in this order inside one task handed
        // to runOnSyn.
        HandlerManager.getInstance().runOnSyn {
            initLogin()
            // 触发 LoginHolder 初始化
            LoginHolder

            initTracker()
            initJpushMlink()
        }

        // The agreement value is posted last in this UI task, after RN, the image loader and DAU
        // have been started.
        HandlerManager.getInstance().runOnUi {
            // 初始化rn相关配置
            initRn()
            // 初始化加载框架
            KsApp.instance.initImageLoader()
            initDAU()

            mAgreementLiveD.postValue(isAfterAgreement)
        }
    }

    /**
     * 播放器相关初始化
     */
    private fun initPlayerConfig() {
        // 配置默认的播放器
        // 设置解码方案
        PlayerLibrary.init(mContext)
            .addDecoderPlan(DecoderPlan(100, IjkPlayer::class.jvmName, "ijk软解"))
            .setDefaultPlanId(100)
    }

    /**
     * ②  IDLE线程 做的 异步任务
     */
    fun idleTask(delayTask: () -> Unit) {
        // Needs a Looper on the calling thread. Returning false removes the handler after one
        // call, so delayTask runs once, at the next idle moment of that queue.
        Looper.myQueue().addIdleHandler {
            delayTask()
            false
        }

    }

    /**
     * ③ 异步做的任务
     */
    fun delayAsynInit() {
        // 初始化bugly,初始化听云
        val userAgree: Boolean = MMKvUtils.get("isAgreement", false) as Boolean
        // The agreement is read again here because delayAsynInit can be reached without going
        // through initAfterAgreeMent.
        if (userAgree) {
            CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false)
            // Performance monitoring starts only when the build flag openTingYun is set and the
            // user has agreed.
            if (BuildConfigUtils.openTingYun) {
                NBSAppAgent.setLicenseKey(KsAppConstants.TINGYUN_ID).setRedirectHost("wkrd.tingyun.com")
                    .withLocationServiceEnabled(false)
                    .startInApplication(mContext)
            }
        }

        // 初始化播放器配置
        initPlayerConfig()
        //eventBus初始化
        if (!EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().register(mContext)
        }
        // 初始化分享组件
        KsShare.setShareProvider(ShareProvider())
        // 初始化支付
        PayPlatform.setProvider(PayProvider())
    }

    /**
     * 可以考虑做延迟的任务
     */
    fun delayableInitTask() {
        // The flag is checked and set before any work starts, so a second call does nothing even
        // while the first is still running.
        if (delayInited) {
            return
        }
        delayInited = true
        GlobalScope.launch (Dispatchers.IO){
            delayAsynInit()
        }

        // idleTask is posted to the UI thread so that it attaches to the main Looper's queue.
        HandlerManager.getInstance().runOnUi {
            idleTask {
                initNotification()
            }
        }

    }

    fun initRn() {
        // Reads and sets the flag with value, not postValue, so a second call in the same UI pass
        // already sees true. This means initRn must run on the main thread.
        if (InitState.isRnInit.value)
            return
        InitState.isRnInit.value = true
        RNCenter.init(
            mContext.let { it }, PictureBookPackage(), false, KsRetrofitClient.getOkHttpClient(), false,
            true
        )
    }

    internal fun initNotification() {
        // NotificationChannel exists only from Android O (API 26), so older devices get no
        // channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            InitTask.createNotificationChannel(
                HomeObject.NOTIFICATION_CHANNEL_ID_UPDATE,
                HomeObject.NOTIFICATION_CHANNEL_NAME_UPDATE,
                NotificationManager.IMPORTANCE_HIGH
            )
        }

    }

    fun createNotificationChannel(channelId: String, channelName: String, importance: Int) {
        val mContext = BaseApplication.context
        val notificationChannel = NotificationChannel(channelId, channelName, importance)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.GREEN
        notificationChannel.setShowBadge(true)
        // The safe cast leaves the manager null if the service has another type, and then no
        // channel is created.
        val notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.createNotificationChannel(notificationChannel)
    }

    private fun initLogin() {
        // wechatAppId must hold at least two entries, read as index 0 and index 1.
        BaseLoginSimpleComponent.init(
            BaseApplication.context,
            object : LoginEnvDelegate {
                override fun getContext(): Context {
                    return BaseApplication.context
                }

                override fun getAnonymousId(): String {
                    return LoginHolder.anonymousId
                }
            },
            false,
            HttpConfigHelper.wechatAppId[0], HttpConfigHelper.wechatAppId[1],
            loginSupplier()
        )
        // Posted after init returns, so observers of isLoginInit run after the login component is
        // set.
        InitState.isLoginInit.postValue(true)
    }

    /**
     * 路由初始化
     */
    private fun initRouter() {
        ModuleRouter().init(mContext, false)

        RouterDelegate.init(object : RouterDelegate.RouterConfig {
            override fun getCurrentActivityStatisticName(): String {
                // When no activity is on top, the stored static name is returned instead of a page
                // code.
                val temp = ActivityTaskManager.getTopActivity() ?: return ActivityTaskManager.getStaticName()
                return temp.getPageCode()
            }

            override fun getCurrentActivityStatisticKey(): String {
                return "key_origin_activity"
            }
        })
    }

    /**
     * 初始化网络监听
     */
    internal fun listnetwork() {
        // The observer is never removed, so it runs for every network state for the life of the
        // process.
        NetWorkStateManager.instance.mNetworkStateLiveData.observeForever { netstate ->
            // 启动的时候初始化

            // 网络有效时（排除类型 NET_NONE、NET_WIFI、NET_UNKNOWN、2），
            // 若已同意用户协议并且一键登录没有初始化过，则初始化一键登录
            if (netstate.isSuccess &&
                netstate.netType != NetState.NET_NONE && netstate.netType != NetState.NET_WIFI
                && netstate.netType != NetState.NET_UNKNOWN && netstate.netType != 2
            ) {
                GlobalScope.launch(Dispatchers.IO){
                    if(CommonUtil.isAgreeProtocol()){
                        var onelogin = JGLoginExcuter.getOneLoginNumber()
                        // Init runs only while no one-login number is present, so later network
                        // changes skip it once a number exists.
                        if (onelogin.isNullOrEmpty() ) {
                            JGLoginExcuter.init(mContext.let { it }, false)
                        }
                    }
                }
            }


            // Runs for every state, including the ones filtered out above.
            KsLoader.updateCurrentNetType(netstate.netType)
        }
    }

    /**
     * 同步 初始化所有路由的key
     */
    internal fun loadProperties() {
        // AssetManager.open throws IOException if either properties file is missing, which would
        // end the IO coroutine in initOnCreate.
        ActivityTaskManager.getInstance().loadPropertis(mContext.assets.open("ksactivity.properties"))
        ActivityTaskManager.getInstance().loadFragmentPropertis(mContext.assets.open("ksfragment.properties"))
    }

    /**
     * 初始化埋点工具
     */
    private fun initTracker() {
        KsTrackerDelegate.init(TrackerDelegateImpl())
        // Uploads are time-based: events are flushed in bulks of 30, at most 200 are cached, and
        // the period comes from KsTrackerDelegate.interval.
        val trackerConfig = (KsTrackConfiguration()
            .openLog(false)
            .setUploadCategory(UPLOAD_CATEGORY.TIME_SECOND.value)
            .setFlushBulkSize(30)
            .setMaxCacheSize(200)
            .setSeconds(KsTrackerDelegate.interval)
            .initializeDb(mContext))
        Tracker.instance.init(mContext, trackerConfig)
        // KsApp.sid is copied once here, so a later change to it is not seen by the tracker.
        KsTrackerDelegate.sid = KsApp.sid
        // Lifecycle.addObserver must run on the main thread, hence runOnUi.
        HandlerManager.getInstance().runOnUi { ProcessLifecycleOwner.get().lifecycle.addObserver(TrackerProcessLifeObserver()) }
        InitState.isTrackInit.postValue(true)
        Log.i("startup", "Tracker finish init")
    }

    /**
     * 初始化 DAU
     */
    @JvmStatic
    private fun initDAU() {
        Log.i("startup", " initDAU")
        // One DAU event is sent for each call of initDAU.
        val provider = AnalysisBehaviorPointRecorder.getInstance().pointProvider
        provider?.trackAppDAUEvent()

        // Example: going to foreground at 10 000 ms and to background at 70 000 ms reports a use
        // time of 60 000 ms.
        ActivityTaskManager.isForeground().observeForever {
            Log.i("startup", " 当前App前后台处于 $it")
            if (it) {
                lastRecordTime = System.currentTimeMillis()
                AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackForegroundEvent()
            } else {
                AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackBackgroundEvent()
                val interval = System.currentTimeMillis() - lastRecordTime
                val provider = AnalysisBehaviorPointRecorder.getInstance().pointProvider
                provider?.trackAppUseTimeEvent(interval)
            }
        }
    }

    private fun getChannelValue(): String {
        var info: ApplicationInfo? = null
        try {
            info = mContext.packageManager.getApplicationInfo(
                mContext.getPackageName(),
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Returns "unknow channel" when the package lookup fails or the KS_CHANNEL key is absent.
        return if (info != null) info.metaData.getString("KS_CHANNEL") ?: "unknow channel" else "unknow channel"
    }

    // 初始化极光魔链
    private fun initJpushMlink() {
        val userAgree: Boolean = CommonUtil.isAgreeProtocol()
        // 初始化Jmlink 建议在 同意隐私条款之后
        if (userAgree && (!InitState.isJpushMlink.value)) {

            JMLinkAPI.getInstance().enabledClip(false)
            JMLinkAPI.getInstance().setDebugMode(BuildConfigUtils.isDebug)

            JMLinkAPI.getInstance().init(mContext)

            InitState.isJpushMlink.postValue(true)

        }
    }



    @JvmStatic
    fun playWelcome() {
        // Play and listener registration both happen on an IO coroutine. The player keyed
        // "welcome" is released when the callback reports status 2.
        GlobalScope.launch(Dispatchers.IO) {
            // 播放欢迎音频，播放结束后释放播放器
            KsMediaPlayerManager.audioPlay("welcome", 2, "homewelcome.mp3", mContext.assets)
            KsMediaPlayerManager.addAudioStatusChangeListener("welcome", object : KsShortVoiceCallback() {
                override fun onPlayStatusChanged(voiceUrl: String?, playStatus: Int) {
                    if (playStatus == 2) {
                        KsMediaPlayerManager.releasePlayer("welcome")
                    }
                }
            })
        }
    }

    /**
     *  请求配置config
     */
    private fun requstAppConfig() {
        GlobalScope.launch(Dispatchers.IO) {
            val provider = AppRepository()
            // Only a Success result with non-null data updates ConfigHolder. Any other result
            // leaves the previous config in place without notice.
            when (val m = provider.queryAppConfig()) {
                is KsResult.Success -> {
                    val bean = m.data
                    bean?.run {
                        Log.e("ylc", "系统配置" + this)
                        ConfigHolder.setConfig(bean)
                    }
                }
                else -> {}
            }

        }
    }
}
