/*
 * Sets up the application across its processes. initInOtherPocess configures the audio player with
 * default notification text, a widget scheme and a persistent notification. initMainProcessTask
 * points networking at the build's target domains, runs startup tasks and registers activity
 * lifecycle callbacks. Those callbacks share the companion's countActivity to spot a return to the
 * foreground, start deferred initialization from the first suitable screen, and reopen
 * MainActivity when the last root activity closes. An EventBus subscriber shows an account dialog
 * when an account cancellation event arrives.
 */
package com.ks.picturebooks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.ks.base.ui.KSTextView
import com.ks.component.audioplayer.notification.util.KsNotificationChannelUtils
import com.ks.component.audioplayer.player.client.KsPlayerManager
import com.ks.component.audioplayer.utils.KsPlayerConfigs
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate
import com.ks.component.thesysforce.utils.TheForceLogUtil
import com.ks.component.tracker.delegate.KsTrackerDelegate
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.interceptor.manager.GlobalUrlManager
import com.ks.frame.interceptor.utils.DiffTimeUtils
import com.ks.frame.log.KsLog
import com.ks.frame.utils.thread.HandlerManager
import com.ks.picturebooks.audio.widget.MiniPlayer
import com.ks.picturebooks.base.event.AccountCancellationEvent
import com.ks.picturebooks.base.net.BuildConfigUtils
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.base.app.KsApp
import com.ks.picturebooks.base.utils.CommonUtil
import com.ks.picturebooks.delegate.TheForceSystemConfigImpl
import com.ks.picturebooks.inittask.InitTask
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.ui.activity.MainActivity
import com.ks.picturebooks.ui.activity.WelcomeActivity
import com.ks.picturebooks.utils.KsAccountDialogHelper
import dagger.hilt.android.HiltAndroidApp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Hilt generates Hilt_App as the superclass, built on the KsApp base named in the annotation.
 */
@HiltAndroidApp(KsApp::class)
class App : Hilt_App() {

    override fun initInOtherPocess() {
        super.initInOtherPocess()
        initKsAudioPlayer()
    }

    //初始化播放器配置和播放器实例
    private fun initKsAudioPlayer() {
        val ksPlayerConfigs = KsPlayerConfigs.getInstance(this)
        ksPlayerConfigs.setDefualtNotificationNickNameAndInfo("小鹿故事", "让每个孩子拥有幸福童年")
        ksPlayerConfigs.setWidgetProvicerSchame("kspicturebooks://widget/widgetprovider")

        //播放器实例
        KsPlayerManager.getInstance(this).apply {
            init()
            //防崩溃用的常驻通知
            val noCrashNotification =
                KsNotificationChannelUtils.newNotificationBuilder(this@App)
                    .setContentTitle("防止崩溃notification")
                    .setSmallIcon(R.mipmap.launch_icon)
                    .build()
            // noCrashNotifation is a property initializer, so it already holds 10000 when this
            // hook runs after construction.
            setNotificationForNoCrash(noCrashNotifation, noCrashNotification)
        }
    }

    override fun initInAllProcess() {
        super.initInAllProcess()

    }

    /**
     * InitTask.attachBaseContext runs before the base task setup. The build target is set before
     * baseUrlMap is read and handed to GlobalUrlManager. The lifecycle callbacks are registered
     * only after InitTask.initOnCreate and MiniPlayer.init have run.
     */
    override fun initMainProcessTask() {
        InitTask.attachBaseContext(this)
        super.initMainProcessTask()
        //设置URL
        HttpConfigHelper.setBuildTarget(BuildConfigUtils.netRequestTarget)
        GlobalUrlManager.getInstance().mDomain = HttpConfigHelper.baseUrlMap
        InitTask.initOnCreate()
        MiniPlayer.init(this)
        addActivityCallback()
        //组件初始化
        initTheForceSystem()
    }

    //组件初始化
    private fun initTheForceSystem() {
        TheForceLogUtil.openLog(false)
        val theForceSystemConfig = TheForceSystemConfigImpl()
        TheForceSystemDelegate.init(theForceSystemConfig)
    }

    private fun addActivityCallback() {
        this.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Any activity other than the welcome and main screens starts deferred init at
                // once, while InitTask.delayInited is still false.
                if (!InitTask.delayInited && activity !is WelcomeActivity && activity !is MainActivity) {
                    InitTask.delayableInitTask()
                    KsLog.it("startup", "delayableInitTask " + activity.javaClass.simpleName)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // Going from zero to one started activity means the app came to the foreground. A
                // new tracker session id is then stamped from the local clock plus DiffTimeUtils'
                // offset, e.g. 1000000 ms local plus 2500 ms gives 1002500.
                if (countActivity == 0) {
                    val time = System.currentTimeMillis() + DiffTimeUtils.getDiffMs()
                    //启动埋点标识
                    KsTrackerDelegate.ssid = time
                }
                countActivity++

            }

            override fun onActivityResumed(activity: Activity) {
                // For MainActivity, deferred init is posted 300 ms after resume instead of running
                // inside the callback.
                if (!InitTask.delayInited && activity is MainActivity) {
                    Log.i(
                        "startup",
                        "not do delay init " + activity.javaClass.simpleName
                    )
                    HandlerManager.getInstance().runOnUiDelay({
                        InitTask.delayableInitTask()
                    }, 300)
                }
            }

            override fun onActivityPaused(activity: Activity) {}
            // Paired with the increment in onActivityStarted, so the count returns to 0 once every
            // started activity has stopped.
            override fun onActivityStopped(activity: Activity) {
                countActivity--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                Log.i(
                    "startup",
                    "onActivityDestroyed isRoot = " + activity.isTaskRoot + "  stack len = " + ActivityTaskManager.getStackLength() + "  onActivityDestroyed " + activity.javaClass.simpleName
                )
                // Only when the task stack is empty and the dying activity was the task root.
                // Welcome and main screens do nothing here; any other activity launches
                // MainActivity from itself before it goes.
                if (ActivityTaskManager.getStackLength() == 0 && activity.isTaskRoot) {
                    if (activity is WelcomeActivity) {

                    } else if (activity is MainActivity) {

                    } else {
                        activity.startActivity(
                            Intent(activity, MainActivity::class.java)
                        )
                    }
                }
            }
        })
    }

    /**
     * The KSTextView typeface is initialized before the base async work. The time-off provider may
     * be null, in which case initEndTime(30) is skipped, and it is only called once the user has
     * agreed to the protocol.
     */
    override fun initInMainAsyn() {
        KSTextView.initTypeFace(this)
        super.initInMainAsyn()
        if (CommonUtil.isAgreeProtocol()) {
            KsRouterHelper.timeOffProvider()?.initEndTime(30)
        }
    }

    override fun onCreate() {
        super.onCreate()

    }

    override fun attachBaseContext(base: Context?) {
        System.currentTimeMillis()
        super.attachBaseContext(base)
    }

    override fun initRn() {
        InitTask.initRn()
    }


    /**
     * Receives AccountCancellationEvent on whichever EventBus this object is registered with and
     * shows the account dialog for the event's type.
     */
    @Subscribe
    fun onAccountCancellationEvent(event: AccountCancellationEvent) {
        KsAccountDialogHelper.showAccountDialog(event.type)
    }


    override fun onTerminate() {
        super.onTerminate()
        // Unregisters this object from the default EventBus so the subscriber above stops
        // receiving events.
        EventBus.getDefault().unregister(this)
        KsLog.it("startup", "onTerminate")
    }
    
    private val noCrashNotifation = 10000
    
    companion object {
        var mainActivityExist = true
        /**
         * Number of activities currently between onActivityStarted and onActivityStopped, shared
         * by the lifecycle callbacks.
         */
        var countActivity: Int = 0
    }

}
