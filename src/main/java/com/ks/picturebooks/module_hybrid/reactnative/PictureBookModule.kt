/*
 * Implements a React Native bridge module that JavaScript reaches as "KSNative" through a single
 * method, hybridCall. The incoming map carries a method name and optional params. Known names go
 * to the media, common or payment handlers, and each handler gets a callback built by dataBack.
 * Any other name, and "linkTo", opens a page through KsUriRouter on the UI thread. A callback
 * either emits a named event through KsEventEmitter or resolves the caller's promise inside a
 * fixed success envelope.
 */
package com.ks.picturebooks.module_hybrid.reactnative

import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.ks.frame.log.KsLog
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.module_hybrid.common.CommonDataCallback
import com.ks.picturebooks.module_hybrid.common.KsCommonFunction
import com.ks.picturebooks.module_hybrid.common.KsMediaFunction
import com.ks.picturebooks.module_hybrid.common.KsThirdFunction
import com.ks.picturebooks.module_hybrid.util.KsEventEmitter
import com.ks.picturebooks.module_hybrid.util.toMap

class PictureBookModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun hybridCall(map: ReadableMap?, promise: Promise?) {
        try {
            val dataMap: HashMap<String, Any?>? = map?.toMap()
            // The cast to a non-null String throws if "name" is missing, and the catch below logs
            // that exception.
            val methodName = dataMap?.get("name") as String
            KsLog.d("KSNative $methodName")
            // Params may be absent; handlers then receive null.
            val params = dataMap?.get("params") as HashMap<String, Any?>?
            when (methodName) {
                // Media: 媒体相关
                "textToIPSound", "soundToIPSound", "pauseIPSpeaking", "startRecordSoundToText", "stopRecordSoundToText", "getRecordSoundAuth",
                "audioCreate", "audioDestroy", "audioPlay", "audioPause", "audioResume", "audioStop", "getAudioStatus", "globalAudioPause", "globalAudioResume", "getGlobalAudioIsPlaying",
                "startRecordSound", "stopRecordSound" -> KsMediaFunction.handleMediaFun(
                    methodName,
                    params,
                    2,
                    dataBack(promise)
                )
                // 通用接口 Commen
                "getUserInfo", "refreshUserInfo", "logout", "refreshToken", "getIsOpenNotice", "getBangsHeight", "setPageName",
                "trackEvent", "share", "isWXAppInstalled", "getSource", "auth", "getGlobalConfig", "notifyNetError", "clearCache",
                "getCache", "getEnv", "isSupportAR", "triggerGC" -> KsCommonFunction.handleCommonFunc(
                    methodName,
                    params,
                    2,
                    dataBack(promise)
                )
                // 三方回调接口（支付）
                "callPaySDK", "pay" -> KsThirdFunction.handlePayFun(methodName, params, 2, dataBack(promise))
                // linkTo 接口兼容处理
                "linkTo" -> {
                    // "router" must be a map here; if it is missing, the cast throws and the catch
                    // below handles it.
                    val routerMap = params?.get("router") as HashMap<String, Any?>
                    // When the router has no "page" entry, the jump falls back to "linkTo" as the
                    // page name, and the whole router map is passed as JSON.
                    val pageName = routerMap["page"]?.let { it.toString() }
                    val routerStr = JSON.toJSONString(routerMap)
                    handleLinkToPageJump(pageName ?: methodName, routerStr)
                }
                // 页面跳转
                else -> {
                    // Any unrecognised name is treated as a page name; null params serialize to an
                    // empty string.
                    val routerStr = JSON.toJSON(params)?.toString()?:""
                    handleLinkToPageJump(methodName, routerStr)
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged here and are not passed back to the JavaScript caller.
            KsLog.e("RN 交互方法参数解析出错 ${e.message}")
            e.printStackTrace()
        }

    }

    //RN页跳转
    private fun handleLinkToPageJump(methodName: String, params: String) {
        // Nothing happens when no activity is attached; otherwise the router is invoked on the UI
        // thread.
        currentActivity?.runOnUiThread {
            KsUriRouter.startRnUri(currentActivity, methodName, params)
        }
    }

    /**
     * 数据回调封装
     */
    private fun dataBack(promise: Promise?) = object : CommonDataCallback<WritableMap> {
        override fun onCallback(t: WritableMap, eventName: String?) {
            // A non-empty event name turns the result into a pushed event shaped {eventName,
            // params}; otherwise the result answers the pending promise.
            if (!eventName.isNullOrEmpty()) {
                val event = WritableNativeMap()
                event.putString("eventName", eventName)
                event.putMap("params", t)
                KsEventEmitter.sendEvent(event)
            } else {
                onResolveData(promise, t)
            }
        }
    }

    /**
     * Every resolved result is wrapped as {message, code: 0, data}, so callers read the payload
     * from "data".
     */
    private fun onResolveData(promise: Promise?, t: WritableMap) {
        val data = WritableNativeMap()
        data.putString("message", "调用成功！")
        data.putInt("code", 0)
        data.putMap("data", t)
        promise?.resolve(data)
    }

    /**
     * JavaScript looks the module up under this name.
     */
    override fun getName(): String {
        return "KSNative"
    }
}
