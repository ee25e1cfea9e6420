/*
 * Bridges calls from a web page's JavaScript into native handlers. The page calls hybridCall with
 * a JSON string holding a name, an optional callback and params. The name picks one of three
 * things: a media, pay or common handler; a route launch for linkTo; or, for any other name, a
 * route launch named after the method. Handlers answer through dataBack, which either calls a page
 * function named by the event or wraps the data in a success envelope for the callback. Every
 * answer ends in onRunJsFunc, which runs the JS through the owning fragment.
 */
package com.ks.picturebooks.module_hybrid.webview.Interactive

import android.app.Activity
import android.text.TextUtils
import android.webkit.JavascriptInterface

import com.alibaba.fastjson.JSON
import com.ks.frame.log.KsLog
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.module_hybrid.common.CommonDataCallback
import com.ks.picturebooks.module_hybrid.common.KsCommonFunction
import com.ks.picturebooks.module_hybrid.common.KsMediaFunction
import com.ks.picturebooks.module_hybrid.common.KsThirdFunction
import com.ks.picturebooks.module_hybrid.util.getOrNull
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment

import org.json.JSONObject

class JsInteration(private val baseWebFragment: SimpleBaseWebFragment) {

    /**
     * js与app交互方法
     */
    @JavascriptInterface
    fun hybridCall(dataJSON: String?) {

        try {
            val obj = JSONObject(dataJSON)
            // A missing name becomes an empty string, which matches no case and so falls to the
            // else branch.
            val methodName = (obj.getOrNull("name") ?: "")?.toString() ?: ""
            val callbackName = (obj.getOrNull("callback"))?.toString()
            val jsonObject = obj.getOrNull("params") ?: JSONObject()
             // The cast throws ClassCastException when params is not a JSON object; the catch
             // below logs it, and the page gets no callback.
             val methodParams = jsonObjectToHashMap(jsonObject as JSONObject)
            when (methodName) {

                    "audioCreate",
                    "startRecordSound",
                    "startRecordSoundToText",
                    "stopRecordSound",
                    "stopRecordSoundToText",
                    "getRecordSoundAuth",
                    "soundToIPSound",
                    "audioPlay",
                    "audioStop",
                    "audioResume",
                    "audioPause",
                    "audioDestroy",
                    "globalAudioResume" ,//逐点朗读开始继续播放
                    "globalAudioPause",//逐点朗读结束暂停播放
                    "getAudioStatus",
                    "getGlobalAudioIsPlaying",
                    "textToIPSound",
                    "pauseIPSpeaking" -> {

                        if (baseWebFragment.activity != null && baseWebFragment.activity is Activity) {
                            // JavascriptInterface methods run on a WebView background thread, so
                            // media work is moved to the UI thread; if the fragment has no
                            // activity, the call is dropped without a reply.
                            baseWebFragment.requireActivity().runOnUiThread {
                                KsMediaFunction.handleMediaFun(
                                    methodName,
                                    methodParams,
                                    1,
                                    dataBack(callbackName)
                                )
                            }
                        }
                    }

                    "pay",
                    "callPaySDK" -> {
                        // Unlike the media calls, pay calls run directly on the bridge thread.
                        KsThirdFunction.handlePayFun(
                            methodName,
                            methodParams,
                            1,
                            dataBack(callbackName)
                        )
                    }

                    //notifyNetError: 通知APP端，当前webview出错
                    in arrayOf(
                        "notifyNetError",
                        "auth",
                        "logout",
                        "share",
                        "getBangsHeight",
                        "getIsOpenNotice",
                        "refreshUserInfo",
                        "refreshToken",
                        "getUserInfo",
                        "trackEvent",
                        "getEnv","setPageName","getSource","isSupportAR","getCache",
                        "isWXAppInstalled", "getGlobalConfig", "clearCache", "triggerGC") -> {
                        KsCommonFunction.handleCommonFunc(
                            methodName,
                            methodParams,
                            1,
                            dataBack(callbackName)
                        )
                    }
                    "linkTo" -> {
                        //获得入参中的router参数值
                        val router = methodParams?.get("router")?.toString() ?: ""
                        // The router value is itself a JSON string, for example
                        // {"page":"detail","id":3}, which would open "detail" with that whole
                        // object as its params.
                        val param = JSON.parse(router)

                        var page = methodName
                        (param as Map<String,Any>?)?.let {
                            // Without a "page" key, the route name stays "linkTo".
                            page = it["page"]?.toString() ?: page
                        }
                        param?.let {
                            handleLinkToPageJump(page,JSON.toJSONString(it))
                        }?:let{
                            handleLinkToPageJump(page,null)
                        }
                    }

                    else -> {
                        val jsonStr = JSON.toJSONString(methodParams)
                        // A success reply with an empty data object goes out before the route
                        // launch, so the page is told about success even if the launch later
                        // fails.
                        callNativateFunSuccess(callbackName)
                        handleLinkToPageJump(methodName,jsonStr)
                    }

            }
        } catch (e: Exception) {
            // Any failure in parsing or dispatch is logged and swallowed here.
            KsLog.e(" 交互方法参数解析出错")
            e.printStackTrace()
        }
    }

    private fun handleLinkToPageJump(methodName:String,params:String?){
        baseWebFragment?.apply {
            activity?.let {
                // startH5Uri is posted to the UI thread; with no attached activity, nothing
                // happens.
                it.runOnUiThread { KsUriRouter.startH5Uri(activity,methodName,params) }
            }
        }
    }

    private fun dataBack(callbackName: String?): CommonDataCallback<com.alibaba.fastjson.JSONObject> {
        return object : CommonDataCallback<com.alibaba.fastjson.JSONObject> {
            override fun onCallback(jsonData: com.alibaba.fastjson.JSONObject, eventName: String?) {
                // A non-empty event name sends the raw data to the page function of that name;
                // otherwise the data is wrapped and sent to the original callback.
                if (!eventName.isNullOrEmpty() && eventName.isNotEmpty()) {
                    onRunJsFunc(eventName, "${jsonData}")
                } else {
                    callNativateFunSuccess(callbackName, jsonData)
                }
            }
        }
    }


    /**
     * Copies top-level keys only; nested objects and arrays stay as org.json values.
     */
    private fun jsonObjectToHashMap(jsonObj: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        val keys = jsonObj.keys()
        while (keys.hasNext()) {
            val k = keys.next().toString()
            val v = jsonObj[k]
            map[k] = v
        }
        return map
    }

    /**
     * The reply has the form {code:0, message, data}, with data empty by default.
     */
    private fun callNativateFunSuccess(callbackName: String?, jsonStr: com.alibaba.fastjson.JSONObject = com.alibaba.fastjson.JSONObject()) {
        val jsonObject = com.alibaba.fastjson.JSONObject()
        jsonObject["code"] = 0
        jsonObject["message"] = "调用成功！"
        jsonObject["data"] = jsonStr
        onRunJsFunc(callbackName, jsonObject.toString())
    }

    private fun onRunJsFunc(callbackName: String?, jsonStr: String) {
        // Empty strings are skipped, and a null callback name sends nothing, though it is still
        // logged.
        if (!TextUtils.isEmpty(jsonStr)) {
            KsLog.i("qyc_ 执行js方法名：$callbackName , 执行参数：$jsonStr")

            //runJs 由 native 调起
            if (callbackName != null) baseWebFragment.runJs(callbackName, jsonStr)
        }
    }


}
