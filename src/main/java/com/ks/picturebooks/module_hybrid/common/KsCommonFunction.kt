/*
 * Routes named calls from hybrid pages to app services and answers each through a
 * CommonDataCallback, with type 1 handled as H5 and type 2 as React Native. Each handler starts
 * with an empty result container (a fastjson JSONObject for H5, a WritableNativeMap for RN), fills
 * it for the given method name, then calls back. Branches that finish asynchronously return early
 * and call back from their own callbacks, so the final onCallback at the end of a handler covers
 * only branches that fall through. Helpers below supply the environment name, cache size and
 * notification state, and forward tracking data.
 */
package com.ks.picturebooks.module_hybrid.common

import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.WritableNativeMap
import com.ks.component.network.TokenHolder
import com.ks.component.network.common.NetComponent
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.base.BaseApplication
import com.ks.frame.disk.DiskManager
import com.ks.frame.disk.IDiskManager
import com.ks.frame.log.KsLog
import com.ks.frame.wechatlogin.WechatCaller
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.config.ConfigHolder
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ext.updateSourceCode
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.listui.utils.KsNotchJudge
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.router.KsRouterHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.json.JSONTokener

object KsCommonFunction {

    const val tag = "commonFunc"

    const val TYPE_VIP = "vip"

    /**
     * Type 1 goes to the H5 handler and 2 to the RN handler; any other value does nothing, so the
     * callback is never invoked.
     */
    fun <T> handleCommonFunc(methodName: String, methodMap: HashMap<String, Any?>?, type: Int, commonDataCallback: CommonDataCallback<T>) {
        when (type) {
            1 -> {
                handleH5CallBackData(methodName, methodMap, commonDataCallback)
            }
            2 -> {
                handleRnCallBackData(methodName, methodMap, commonDataCallback)
            }
            else -> {
            }
        }
    }

    private fun handleRnCallBackData(methodName: String, methodMap: HashMap<String, Any?>?, dataCallback: CommonDataCallback<Any?>) {

        // Declared as var so branches such as getUserInfo can swap the whole map for the
        // provider's user info instead of filling it.
        var callBackParams: Any = WritableNativeMap()

        when (methodName) {
            // 设置h5来源页面页面埋点的page参数
            "setPageName" -> {
                setHybridSourcePageName(methodMap)
            }
            // 将hybrid容器加载的页面和元素埋点打通
            "trackEvent" -> {
                handleTrackEvent(methodMap, 2)
            }
            "getEnv" -> {
                (callBackParams as WritableNativeMap).putString("env", getEnvStr())
            }
            "getUserInfo" -> {
                // If the provider or its user info is null, the empty map is sent at the end
                // instead.
                KsRouterHelper.loginProvider()?.writeableUserInfo?.let {
                    callBackParams = it
                }
            }
            "logout" -> {
                // Logout runs on the top activity's UI thread; with no activity nothing happens.
                // In both cases the empty map is still sent at once by the final callback, and the
                // refreshed user info, if any, arrives later tagged onRefreshUserInfoEvent.
                ActivityTaskManager.getTopActivity()?.runOnUiThread {
                    KsRouterHelper.loginProvider()?.logout()
                    // 退出登录时关闭护眼模式和蓝光减弱模式
                    KsRouterHelper.mineProvider()?.watchModeToggle(false)
                    KsRouterHelper.mineProvider()?.setBlueLightWeaken(false)
                    // 回传最新用户信息
                    KsRouterHelper.loginProvider()?.writeableUserInfo?.let {
                        dataCallback.onCallback(it, "onRefreshUserInfoEvent")
                    }
                }
            }
            "notifyNetError" -> {
                handleNetworkError(methodMap)
            }
            "getIsOpenNotice" -> {
                (callBackParams as WritableNativeMap).putBoolean("isOpen", isOpenNotice())
            }
            "isWXAppInstalled" -> {
                (callBackParams as WritableNativeMap).putBoolean("isInstalled", isWechatAppInstalled())
            }
            "getCache" -> {
                (callBackParams as WritableNativeMap).putString("size", getAppCache())
            }
            "triggerGC" -> {
                // getEnvStr maps 3 to "pro" through its else branch, so the manual GC and its
                // timing log are skipped only for that build target.
                if (HttpConfigHelper.buildTarget != 3) {
                    val hybridStartGC = System.currentTimeMillis()
                    runGc()
                    Log.i("ks_sys_gc", "手动触发 GC 耗时 ${System.currentTimeMillis() - hybridStartGC}")
                }
            }
            "clearCache" -> {
                // Deletes the same two directory types that getAppCache measures, so a later
                // getCache reflects this.
                DiskManager.getInstance().deleteTypes(mutableListOf(IDiskManager.DIR_TYPE_INNER_CACHE, IDiskManager.DIR_TYPE_PIC_CACHE))
            }
            "isSupportAR" -> {
            }
            "refreshUserInfo" -> {
                // This branch does not return, so the empty map is sent straight away by the final
                // callback, and the refreshed info follows as a second callback tagged
                // onRefreshUserInfoEvent.
                val type = methodMap?.get("type")
                KsRouterHelper.loginProvider()?.reQueryUserInfo {
                    KsLog.d("$tag, 刷新用户信息返回成功 $it")
                    KsRouterHelper.loginProvider()?.writeableUserInfo?.let {
                        callBackParams = it
                    }
                    // 通知刷新用户信息
                    if (type == TYPE_VIP) {
                        // A type of exactly "vip" posts event 1003; a missing or any other type
                        // posts 1002.
                        EventBus.getDefault().post(LoginEventType(1003))
                    } else {
                        EventBus.getDefault().post(LoginEventType(1002))
                    }
                    dataCallback.onCallback(callBackParams, "onRefreshUserInfoEvent")
                }
            }
            "refreshToken" -> {
                KsLog.d("$tag 刷新token")
                val token = methodMap?.get("token")?.toString()
                val refreshToken = methodMap?.get("refreshToken")?.toString()

                // Only keys that are present overwrite the stored values; a missing token or
                // refreshToken keeps the current one.
                if (token != null) {
                    TokenHolder.token = token
                }
                if (refreshToken != null) {
                    TokenHolder.refreshToken = refreshToken
                }

                // The coroutine answers only when refreshTokenLocked() is false; the empty map has
                // already been sent by the final callback because this branch falls through.
                GlobalScope.launch {
                    if (!TokenHolder.refreshTokenLocked()) {
                        dataCallback.onCallback(KsRouterHelper.loginProvider()?.writeableUserInfo ?: callBackParams, "onRefreshUserInfoEvent")
                    }
                }
            }
            "share" -> {
                val where = methodMap?.get("where")
                val shareType = methodMap?.get("type")
                // Params are serialized with fastjson here, while the H5 branch passes
                // params.toString().
                val params = JSON.toJSONString(methodMap?.get("params"))
                HybridShareUtil.callShare(callBackParams, where, shareType, params, dataCallback)
                // Returns because HybridShareUtil is given the callback and answers the call
                // itself.
                return
            }
            // 获取全局配置
            "getGlobalConfig" -> {
                // 语音包信息
                val voicePackageMap = WritableNativeMap()
                // With no config or no voice config, the word and stone entries are put as null.
                val appConfig = ConfigHolder.INSTANCE.config
                val voiceConfig = appConfig?.appVoiceConfig
                voicePackageMap.putString("word", voiceConfig?.word)
                voicePackageMap.putString("stone", voiceConfig?.stone)
                (callBackParams as WritableNativeMap).putMap("voicePackagePath", voicePackageMap)
                (callBackParams as WritableNativeMap).putString("audioList", KsRouterHelper.voiceoverProvider()?.getVoiceJson().toString())
            }
            "getBangsHeight" -> {
                // 获取刘海高度
                val activity = ActivityTaskManager.getInstance().getTopActivity()
                activity?.let {
                    // The height arrives asynchronously; a null height is stored as a null string.
                    // With no top activity the call gets no answer at all.
                    KsNotchJudge.getNotHeight(it) { notHeight ->
                        (callBackParams as WritableNativeMap).putString("height", notHeight?.toString())
                        dataCallback.onCallback(callBackParams)
                    }
                }
                return
            }
            "getSource" -> {
                // Without a top activity nothing is sent back, because the branch returns before
                // the final callback.
                ActivityTaskManager.getInstance().getTopActivity()?.let {
                    (callBackParams as WritableNativeMap).putString("source", it.getSourceCode())
                    dataCallback.onCallback(callBackParams)
                }
                return
            }
            "auth" -> {
                val type = methodMap?.get("type")?.toString()

                // Only "wx" is handled; any other or missing auth type returns without answering.
                // On success status is "0", userInfo is the fastjson string of the WeChat result
                // and message is empty.
                if (type == "wx") {
                    ActivityTaskManager.getInstance().getTopActivity()?.let { activity ->
                        WechatCaller.getCode(activity) {
                            (callBackParams as WritableNativeMap).putString("status", "0")
                            (callBackParams as WritableNativeMap).putString("userInfo", JSON.toJSONString(it))
                            (callBackParams as WritableNativeMap).putString("message", "")
                            dataCallback.onCallback(callBackParams)
                        }
                    }
                }
                return
            }
        }
        // Reached by the synchronous branches, by isSupportAR, and by any unknown method name,
        // which all receive the map as built so far, possibly empty.
        dataCallback.onCallback(callBackParams)
    }

    private fun handleNetworkError(methodMap: HashMap<String, Any?>?) {
        val msg = methodMap?.get("message")?.toString()
        // A missing code becomes 0 and a missing message becomes an empty string; a non-numeric
        // code such as "abc" makes toInt throw NumberFormatException.
        val code = methodMap?.get("code")?.toString()?.toInt() ?: 0
        NetComponent.tokenCallback?.handlerEvent(code, msg ?: "")
    }

    /**
     * Requests a collection, waits briefly, then runs pending finalizers so that objects queued by
     * the collection are finalized within the same call.
     */
    private fun runGc() {
        Runtime.getRuntime().gc()
        enqueueReferences()
        System.runFinalization()
    }

    private fun enqueueReferences() {
        // 稍作等待，让引用进入各自的队列
        try {
            // Blocks the calling thread for 100 ms; an interrupt during the wait is turned into an
            // AssertionError.
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            throw AssertionError()
        }

    }

    private fun handleH5CallBackData(methodName: String, methodMap: HashMap<String, Any?>?, dataCallback: CommonDataCallback<Any?>) {
        // fastjson's JSONObject implements Map, which is why the branches below can cast it to
        // MutableMap and put values into it.
        var callBackParams: Any = com.alibaba.fastjson.JSONObject()

        when (methodName) {
            "setPageName" -> {
                setHybridSourcePageName(methodMap)
            }
            "trackEvent" -> {
                handleTrackEvent(methodMap, 1)
            }
            "getEnv" -> {
                val jsonObject = callBackParams as MutableMap<String, Any?>
                // Example: with buildTarget 2 the page receives {"env":"gamma"}.
                jsonObject.put("env", getEnvStr())
            }
            "getUserInfo" -> {
                KsRouterHelper.loginProvider()?.getJsonAppInfo()?.let {
                    callBackParams = it
                }
            }
            "logout" -> {
                // 退出登录时关闭护眼模式和蓝光减弱模式
                KsRouterHelper.mineProvider()?.watchModeToggle(false)
                KsRouterHelper.mineProvider()?.setBlueLightWeaken(false)
                KsRouterHelper.loginProvider()?.logout()
                // The branch falls through, so after this tagged user-info callback the empty
                // object is also sent by the final callback.
                dataCallback.onCallback(KsRouterHelper.loginProvider()?.getJsonAppInfo(), "onRefreshUserInfoEvent")
            }
            "notifyNetError" -> {
                handleNetworkError(methodMap)
            }
            "getIsOpenNotice" -> {
                (callBackParams as MutableMap<String, Any?>).put("isOpen", isOpenNotice())
            }
            "isWXAppInstalled" -> {
                (callBackParams as MutableMap<String, Any?>).put("isInstalled", isWechatAppInstalled())
            }
            "getCache" -> {
                (callBackParams as MutableMap<String, Any?>).put("size", getAppCache())
            }
            "refreshToken" -> {
                KsLog.d("$tag 刷新token")
                val token = methodMap?.get("token")?.toString()
                val refreshToken = methodMap?.get("refreshToken")?.toString()

                if (token != null) {
                    TokenHolder.token = token
                }
                if (refreshToken != null) {
                    TokenHolder.refreshToken = refreshToken
                }

                // H5 returns after launching, so this coroutine is the only reply; when
                // refreshTokenLocked() is true the page gets no answer.
                GlobalScope.launch {
                    if (!TokenHolder.refreshTokenLocked()) {
                        dataCallback.onCallback(KsRouterHelper.loginProvider()?.getJsonAppInfo())
                    }
                }
                return
            }
            "share" -> {
                // With a null map no share starts and, because of the return, no callback is sent.
                methodMap?.let {
                    val where = it["where"]
                    val shareType = it["type"]
                    val params = it["params"]?.toString()
                    HybridShareUtil.callShare(callBackParams, where, shareType, params, dataCallback)
                    KsLog.d("去执行分享逻辑")
                }
                return
            }
            "getBangsHeight" -> {
                // 获取刘海高度
                val activity = ActivityTaskManager.getInstance().getTopActivity()
                activity?.let {
                    KsNotchJudge.getNotHeight(it) { notHeight ->
                        (callBackParams as MutableMap<String, Any?>).put("height", notHeight?.toString())
                        dataCallback.onCallback(callBackParams)
                    }
                }
                return
            }
            "getSource" -> {
                ActivityTaskManager.getInstance().getTopActivity()?.let {
                    (callBackParams as MutableMap<String, Any?>).put("source", it.getSourceCode())
                    dataCallback.onCallback(callBackParams)
                }
                return
            }
            "auth" -> {
                val type = methodMap?.get("type")?.toString()

                if (type == "wx") {
                    ActivityTaskManager.getInstance().getTopActivity()?.let { activity ->
                        WechatCaller.getCode(activity) {
                            (callBackParams as MutableMap<String, Any?>).put("status", "0")
                            (callBackParams as MutableMap<String, Any?>).put("userInfo", JSON.toJSONString(it))
                            (callBackParams as MutableMap<String, Any?>).put("message", "")
                            dataCallback.onCallback(callBackParams)
                        }
                    }
                }
                return
            }
            // 刷新用户信息
            "refreshUserInfo" -> {
                val type = methodMap?.get("type")
                // Unlike the RN path this returns, so the page gets one untagged reply after the
                // query completes; if user info is then null the empty object is sent.
                KsRouterHelper.loginProvider()?.reQueryUserInfo {
                    KsLog.d("$tag, 刷新用户信息返回成功 $it")
                    KsRouterHelper.loginProvider()?.getJsonAppInfo()?.let {
                        callBackParams = it
                    }
                    // 通知刷新用户信息
                    if (type == TYPE_VIP) {
                        EventBus.getDefault().post(LoginEventType(1003))
                    } else {
                        EventBus.getDefault().post(LoginEventType(1002))
                    }
                    dataCallback.onCallback(callBackParams)
                }
                return
            }
        }
        // Reached by the synchronous branches and unknown method names, which get the object as
        // built, possibly empty.
        dataCallback.onCallback(callBackParams)
    }

    /**
     * 是否安装微信
     */
    private fun isWechatAppInstalled(): Boolean {
        // Uses the application context, so it works even when no activity is on top.
        return WechatCaller.isWXAppInstalled(BaseApplication.getContext())
    }

    private fun getAppCache(): String {
        var size: Long = 0
        // Sums spaceUsage over the inner cache and picture cache directories.
        DiskManager.getInstance().getDetails(arrayListOf(DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_INNER_CACHE),
                DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_PIC_CACHE))).forEach {
            size += it.spaceUsage
        }
        // Integer division truncates: a total of 3000 gives "2" and anything under 1024 gives "0".
        return (size / 1024).toString()
    }

    /**
     * 通知是否开启
     */
    private fun isOpenNotice(): Boolean {
        val activity = ActivityTaskManager.getInstance().getTopActivity()
        // With no top activity the result defaults to true.
        if (activity == null) {
            return true
        }
        val notification = NotificationManagerCompat.from(activity)
        return notification.areNotificationsEnabled()
    }

    private fun getEnvStr(): String {
        // 0 maps to "test", 1 to "dev", 2 to "gamma", and every other value, including 3, to
        // "pro".
        return when (HttpConfigHelper.buildTarget) {
            0 -> "test"
            1 -> "dev"
            2 -> "gamma"
            else -> "pro"
        }

    }

    /**
     * 处理Hybrid的埋点事件
     */
    private fun handleTrackEvent(methodMap: HashMap<String, Any?>?, type: Int) {
        val event = methodMap?.get("event")?.toString()
        val path = methodMap?.get("page")?.toString()
        val position = methodMap?.get("source")?.toString()
        val project = methodMap?.get("project")?.toString()
        // Only a real Boolean is kept; a string such as "true" becomes null.
        val isRealTimeEvent = methodMap?.get("realTime") as? Boolean
        // A missing params entry defaults to "{}", which parses to an empty JSONObject.
        val params = methodMap?.get("params")?.toString() ?: "{}"
        // nextValue returns the first JSON value, so an array such as "[1]" or a plain string
        // yields null after the safe cast, while malformed text makes JSONTokener throw
        // JSONException.
        val jsonParams = JSONTokener(params).nextValue() as? JSONObject
        // When the page gives no project, RN calls (type 2) are tagged "rn-android" and all others
        // "h5-android"; nothing is tracked when pointProvider is null.
        AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackHybridEvent(path, event, project ?: if (type == 2) "rn-android" else "h5-android", jsonParams, position, isRealTimeEvent)

    }

    /**
     * 设置h5页面底层埋点的page参数，H5单页面埋点打通使用
     */
    private fun setHybridSourcePageName(methodMap: HashMap<String, Any?>?) {
        // A missing or empty pageName leaves the top activity's source code unchanged, and with no
        // top activity nothing is updated.
        val sourcePageName = methodMap?.get("pageName")?.toString()
        ActivityTaskManager.getTopActivity()?.run {
            if (!TextUtils.isEmpty(sourcePageName)) {
                // Runs with the top activity as receiver, so the name is stored on that activity
                // and later read back by getSource through getSourceCode.
                updateSourceCode(sourcePageName!!)
            }
        }
    }
}
