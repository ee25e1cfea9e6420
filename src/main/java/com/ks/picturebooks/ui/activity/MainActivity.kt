/*
 * Hosts the home screen: it adds the home fragment and, once the agreement LiveData emits, runs a
 * startup chain of login pre-fetch, tracking, device-id uploads, idle tasks and deep-link
 * registration. Control goes from startObserve to activeLogin (when agreed) and then uploadParams,
 * which queues idle work and calls uploadDependenceInitTask; that registers the JMLink default
 * callback and then replays the current intent through handleJMLink. A link flagged isJMLink=1
 * goes to the JMLink SDK; any other link is decoded and routed by URI once the router init flag is
 * true, observing that flag until it is. A redundant launcher start finishes in onCreate and sets
 * a flag that makes onDestroy skip the teardown of registrations it never made.
 */
package com.ks.picturebooks.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import cn.jiguang.jmlinksdk.api.JMLinkAPI
import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.component.loginjg.core.excuter.JGLoginExcuter
import com.ks.component.network.ui.service.DownloadPemService
import com.ks.component.network.utils.RetryRequestUtils
import com.ks.component.shortvoiceplayer.KsMediaPlayerManager
import com.ks.component.thesysforce.service.DownloadWebViewPatchService
import com.ks.component.tracker.Tracker
import com.ks.component.tracker.delegate.KsTrackerDelegate
import com.ks.component.tracker.manager.KsTrackNetWorkManager
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.hwupdate.HwUpdate
import com.ks.frame.log.KsLog
import com.ks.frame.urirouter.KsUriRouter
import com.ks.frame.util.AppUtils
import com.ks.frame.utils.thread.HandlerManager
import com.ks.frame.utils.thread.KsExecutor
import com.ks.picturebooks.App
import com.ks.picturebooks.R
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel
import com.ks.picturebooks.base.app.InitState
import com.ks.picturebooks.base.config.ConfigHolder
import com.ks.picturebooks.base.net.KsNetConfig
import com.ks.picturebooks.base.utils.CommonUtil
import com.ks.picturebooks.base.widget.IShowMiniPlayer
import com.ks.picturebooks.inittask.InitTask
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.module_hybrid.common.CommonDataCallback
import com.ks.picturebooks.module_hybrid.common.KsMediaFunction
import com.ks.picturebooks.provider.KsAppUpgradeProvider
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.provider.SWITCH_TYPE
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.router.RouterPath
import com.ks.picturebooks.ui.MainActivityViewModel
import com.ks.picturebooks.ui.home.HomeFragment
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap

/**
 * 首页Activity
 */
@Route(path = RouterPath.Home.MAIN_ACTIVITY)
@AndroidEntryPoint(BaseMVVMActivity::class)
class MainActivity : Hilt_MainActivity<MainActivityViewModel>(), IShowMiniPlayer {

    /**
     * Set only when onCreate finishes a redundant launcher start; onDestroy reads it to skip
     * unregistering the network receiver, stopping tracking and unregistering JMLink.
     */
    private var isDuplicateLaunch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Another activity lies below this one in the task, so a launcher MAIN start would stack a
        // second home screen; that copy finishes before the network receiver is registered.
        if (!isTaskRoot) { // 判断此Activity是否为此任务的根部。
            // 保证从后台或recent apps重新启动程序的时候不重新生成主Activity
            val mainIntent = intent
            val action = mainIntent.action
            if (action != null && mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (action == Intent.ACTION_MAIN) {
                    isDuplicateLaunch = true
                    finish()
                    return
                }
            }
        }
        // Only reached for a non-duplicate start; the matching unregister in onDestroy is guarded
        // by isDuplicateLaunch for the same reason.
        KsTrackNetWorkManager.registerNetWorkReceiver(this)
    }

    override fun setContentViewBefore(savedInstanceState: Bundle?) {
        super.setContentViewBefore(savedInstanceState)
        // Reset to false in onDestroy, but only when this instance was not a duplicate launch.
        App.mainActivityExist = true
    }

    override fun initData() {
        // The isRegistered guard keeps a repeated initData call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 执行一些空闲任务
     */
    private fun executeIdleTask() {
        // Each job is queued as its own idle task (watch mode, dubbing config, upgrade check), so
        // one does not wait inside another.
        InitTask.idleTask {
            val iMineProvider = KsRouterHelper.mineProvider()
            iMineProvider?.initWatchMode()
        }

        //拉取新的 dubbing config
        InitTask.idleTask { queryDubbingConfig() }

        InitTask.idleTask {
            //检测更新
            checkAppNeedUpgrade()
        }
    }

    /**
     * 同意协议、未缓存取号且未登录时预取号，取号成功后切换为一键登录
     */
    private fun activeLogin() {
        // Pre-fetch runs only after agreement. Either way the type is then reset to LOGIN and
        // uploadParams runs, so the callback below can only move it on from that default.
        if (CommonUtil.isAgreeProtocol()) { //同意隐私协议，才开始预取号
            val oneLoginNumber: String? = JGLoginExcuter.getOneLoginNumber()

            //只有在未缓存取号的,并且用户未登录的情況之下才会去取号。
            if (oneLoginNumber.isNullOrEmpty() && !LoginHolder.isLogined()) {
                // The observer is bound to this activity and removed in onDestroy. It switches to
                // ONE_KEY_LOGIN only when a number arrives and the current type is still LOGIN, so
                // any other type already chosen is left alone.
                JGLoginExcuter.observer(
                    this
                ) {
                    //取號成功，设置为一键登录
                    if (!it.isNullOrEmpty()) {
                        val iLoginActionProvider = KsRouterHelper.login()
                        val switchType = iLoginActionProvider.currentType(this)
                        if (switchType == SWITCH_TYPE.LOGIN) {
                            Log.e("onekey", "主动切到一键登录")
                            iLoginActionProvider.switchType(SWITCH_TYPE.ONE_KEY_LOGIN)
                        }
                    }
                }

            }
        }

        //默认配置为普通登录。
        KsRouterHelper.login().switchType(SWITCH_TYPE.LOGIN)
        uploadParams()
    }

    /**
     * 上报数据 埋点 CID
     */
    private fun uploadParams() {
        // Started before anything below records events; onDestroy stops it and flushes what
        // remains.
        Tracker.instance.startTrackThread()//开始埋点
        executeIdleTask() //空闲调用方法
        //拉取本地log配置
        val systemConfig = ConfigHolder.INSTANCE.systemConfig
        // Without a system config the tracker delegate keeps the counts it already had.
        if (systemConfig != null) {
            KsTrackerDelegate.uploadCount = systemConfig.logCount
            KsTrackerDelegate.interval = systemConfig.timeInterval
            KsTrackerDelegate.maxCount = systemConfig.maxCount
        }
        // Order: upload deviceId if present, then the parameters held back for it, then Mitt
        // (requested with or without a deviceId), then cid.
        vm!!.uploadDeviceId() // 如果deviceId有值, 上报deviceId
        vm!!.updataDeviceIdParams() // 上传deviceId暂存的参数Data
        vm!!.initMitt() //deviceId和没有deviceId都要请求Mitt

        vm!!.initCdid() //上报cid

        //上报依赖 启动信息
        uploadDependenceInitTask()

        // Runs on a background executor right away rather than waiting for an idle slot like the
        // jobs below.
        KsExecutor.execute { RetryRequestUtils.realRetryRequest() }//失败重试的方法
        //空闲时间执行
        InitTask.idleTask {
            //上报app启动数据
            uploadAppStart()
            //开始下载Pem文件
            startDownloadPems()
            //下载webview 补丁包
            startDownloadWebviewSouce()
            //app启动，上报上次保存的埋点
            Tracker.instance.asyncData(KsTrackerDelegate.maxCount)
        }
    }

    /**
     * 上报依赖启动任务
     */
    private fun uploadDependenceInitTask() {
        //JMLink 初始化完成后再注册
        if (InitState.isJpushMlink.getValue()) {
            // The init flag is already true, so the callback is registered at once.
            KsLog.it("startup", "registerJMLink")
            registerJMLink()
        } else {
            // Registers on the first true emission and then removes this activity's observers from
            // the flag, so registration happens once.
            InitState.isJpushMlink
                .observe(
                    this,
                    { aBoolean ->
                        if (aBoolean) {
                            KsLog.it("startup", "delay registerJMLink")
                            registerJMLink()
                            InitState.isJpushMlink.removeObservers(this)
                        }
                    }
                )
        }
    }

    private fun startDownloadWebviewSouce() {
        try {
            // The created flag prevents a second start; the two caught exceptions cover a service
            // start the system refuses, such as one made while the app is in the background.
            if (!DownloadWebViewPatchService.isServiceCreated) {
                DownloadWebViewPatchService.start(this)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * 登录结果
     */
    @Subscribe
    fun loginResult(loginEventType: LoginEventType?) {
        if (loginEventType != null) {
            loginEventType.type
        }
    }

    override fun initView() {
        super.initView()
        // 首页 fragment 的初始化，先移除已存在的实例
        val fm: Fragment? = supportFragmentManager.findFragmentByTag("HomeFragment")
        if (fm != null) {
            supportFragmentManager.beginTransaction().remove(fm).commitNowAllowingStateLoss()
        }
        // Allowing state loss keeps the commit from throwing if the activity state has already
        // been saved.
        supportFragmentManager.beginTransaction().add(
            R.id.fl_main_content,
            HomeFragment.Companion.newInstance(),
            "HomeFragment"
        ).commitAllowingStateLoss()
    }

    override fun startObserve() {
        // User info is requested only after the user-parse flag turns true and a view model
        // exists.
        LoginHolder.getUserParseReadyLiveD()
            ?.observe(
                this,
                { aBoolean ->
                    if (aBoolean!!) {
                        if (vm != null) {
                            //数据解析完毕后，再去拿用户信息
                            vm!!.getUserInfo()
                        }
                    }
                }
            )

        // Entry point of the startup chain: true goes to activeLogin, which itself ends in
        // uploadParams, and false calls uploadParams directly. Every emission reruns the chain.
        InitTask.agreementLiveD
            ?.observe(
                this,
                { aBoolean ->
                    if (aBoolean!!) {
                        activeLogin()
                    } else {
                        uploadParams()
                    }
                }
            )
    }

    private fun startDownloadPems() {
        try {
            val pems = ConfigHolder.INSTANCE.pems
            // Starts only when pems exist and no service with that name is running; any exception,
            // including from the ArrayList cast, is swallowed.
            if (pems != null && !AppUtils.isServiceRunning(this, "DownloadPemService")) {
                DownloadPemService.start(this, pems as ArrayList<String>)
            }
        } catch (e: Exception) {
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }

    /**
     * 点击返回按钮,不销毁Activity,切换到后台Home界面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back opens the launcher through a HOME intent and returns true to consume the key, so
        // this activity stays alive; any other key goes to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            true
        } else super.onKeyDown(keyCode, event)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown of what onCreate and the startup chain set up, skipped for a finished
        // duplicate.
        if (!isDuplicateLaunch) {
            KsTrackNetWorkManager.unRegisterNetWrokReceiver(this)
            //停止埋点线程，并上报退出前的埋点
            Tracker.instance.stopTrackThread()
            Tracker.instance.asyncDataByExit()
            App.mainActivityExist = false
        }
        //注销 EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        //根Activity销毁时停止全局音频
        if (isTaskRoot) {
            GlobalAudioViewModel.stop()
        }

        // 移除 LiveData 观察者
        val liveData = LoginHolder.getUserParseReadyLiveD()
        if (liveData != null) {
            liveData.removeObservers(this)
        }
        // Observers this activity holds on the foreground LiveData are dropped here along with the
        // user-parse ones.
        val liveData2 = ActivityTaskManager.getInstance().isForeground
        if (liveData2 != null) {
            liveData2.removeObservers(this)
        }

        //删除jg回调
        JGLoginExcuter.removeObserver(this)
        //注销Jmlink回调
        if (!isDuplicateLaunch) {
            // The default JMLink callback is unregistered only for the instance that went through
            // startup.
            unregisterJMLink()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the screen pauses every player and sends pauseIPSpeaking for "homeIp", ignoring
        // the result through an empty callback.
        KsMediaPlayerManager.pauseAllPlayer()
        val param = HashMap<String, Any?>()
        param["name"] = "homeIp"
        KsMediaFunction.handleMediaFun(
            "pauseIPSpeaking",
            param,
            1,
            CommonDataCallback.EmptyCallBack()
        )
    }

    /**
     * 拉取新的 dubbing config
     */
    private fun queryDubbingConfig() {
        // Null-checked first, so the forced unwrap after the cast cannot fail here.
        if (vm != null) (vm as MainActivityViewModel?)!!.queryDubbingConfig()
    }

    private fun checkAppNeedUpgrade() {
        val mainHandler = HandlerManager.getInstance().mainHandler
        if (mainHandler != null) {
            // Runs 500 ms later on the main handler: the HOME-sourced upgrade check, plus the
            // HwUpdate check only when the channel string equals that value.
            mainHandler.postDelayed(
                {
                    //拉取app更新信息
                    val iKsAppUpgradeProvider = KsRouterHelper.ksAppUpgradeProvider()
                    iKsAppUpgradeProvider?.checkAppIsNeedUpgrade(
                        this,
                        KsAppUpgradeProvider.CallSource.HOME
                    )
                    if (KsNetConfig.getChannel().equals("huawei")) {
                        HwUpdate().check(this, false, null)
                    }
                }, 500
            )
        }
    }

    private fun uploadAppStart() {
        if (vm != null) (vm as MainActivityViewModel?)!!.uploadAppStart()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleJMLink reads getIntent(), so replacing it makes the new link be handled instead of
        // the launch one.
        setIntent(intent)
        handleJMLink()
    }

    private fun handleJMLink() {
        KsLog.d("handleJMLink")
        // 获取启动的 Intent
        val intent = getIntent()
        // 获取该 Intent 的data 数据
        val uri: Uri? = intent.data
        if (uri != null) {
            val isJMLink: String? = uri.getQueryParameter("isJMLink")
            val url = URLDecoder.decode(uri.toString())
            KsLog.d("url=$url isJMLink=$isJMLink")

            //处理mlink
            if (!TextUtils.isEmpty(isJMLink) && isJMLink!!.toInt() == 1) {
                JMLinkAPI.getInstance().router(uri)
                return
            } else {
                // If the router is not ready, the first emission of its flag, whatever the value,
                // triggers routing, and this activity's observers are then removed.
                if (InitState.isRouterInit.getValue()) {
                    KsUriRouter.startSchemaUri(this, url)
                } else {
                    InitState.isRouterInit
                        .observe(
                            this,
                            { aBoolean ->
                                KsUriRouter.startSchemaUri(this, url)
                                InitState.isRouterInit.removeObservers(this)
                            }
                        )
                }
            }
        } else {
            // With no data in the intent the SDK gets replay(null).
            JMLinkAPI.getInstance().replay(null)
        }
    }

    private fun registerJMLink() {
        KsLog.d("registerJMLink")

        // Turned off before the default callback is registered.
        JMLinkAPI.getInstance().enabledClip(false)

        // The default callback routes each link the same way handleJMLink does, waiting for router
        // init when needed.
        JMLinkAPI.getInstance()
            .registerDefault { paramMap, uri ->
                val url = URLDecoder.decode(uri.toString())
                KsLog.d("MLink paramMap=$paramMap url=$url")
                if (InitState.isRouterInit.getValue()) {
                    KsUriRouter.startSchemaUri(this, url)
                } else {
                    InitState.isRouterInit
                        .observe(
                            this,
                            { aBoolean ->
                                KsUriRouter.startSchemaUri(this, url)
                                InitState.isRouterInit.removeObservers(this)
                            }
                        )
                }
            }
        // Handling the current intent right after registering keeps a link that launched the app
        // from going unprocessed.
        handleJMLink()
    }

    private fun unregisterJMLink() {
        KsLog.d("unregisterJMLink")
        // 注销SDK的MLink回调接口
        JMLinkAPI.getInstance().unregisterDefault()
    }

    private fun trackAppInstall() {
    }
}
