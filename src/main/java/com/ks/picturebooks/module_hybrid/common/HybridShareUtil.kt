/*
 * Turns a share request (a platform key, a content type and a JSON string of fields) into a
 * ShareParam and hands it to KsShare on the top activity. The caller's backParam doubles as the
 * reply: when it is a WritableNativeMap or a fastjson JSONObject, a "message" entry describing the
 * outcome is written into it before it goes to commonDataCallback.onCallback. Missing arguments,
 * an unknown platform key or an unknown content type are answered at once. Otherwise the reply
 * comes from the ShareCallback events.
 */
package com.ks.picturebooks.module_hybrid.common

import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.pay.util.Base64
import com.ks.frame.share.IShare
import com.ks.frame.share.KsShare
import com.ks.frame.share.ShareCallback
import com.ks.frame.share.ShareLog
import com.ks.frame.share.ShareParam

object HybridShareUtil {
    /**
     * backParam and the callback share the type T, so the same object the caller passed in is the
     * one handed back. Every onCallback call here relies on the default eventName of "".
     */
    fun <T> callShare(
        backParam: T,
        where: Any?,
        type: Any?,
        json: String?,
        commonDataCallback: CommonDataCallback<T>
    ) {
        ShareLog.i("分享调用 ")
        // All three arguments are required; if any is null, no parsing is done and the branch at
        // the end replies with the missing-parameter message.
        if(where != null && type != null && json != null){
            // The keys read from this object depend on the type branch below, and each branch
            // reads only its own fields.
            val jsonObj = JSONObject.parseObject(json)
            //指定平台
            val platform = where?.toString().let {
                when (it) {
                    "wx" -> {
                        18
                    }

                    "moments" -> {
                        19
                    }

                    else -> {
                        //目前只支持是微信平台
                        -1
                    }
                }
            }
            // Returning here means the type and the JSON fields are never examined for an unknown
            // platform.
            if (platform == -1) {
                // The message is written only for these two map types. Any other T is passed back
                // unchanged, with no outcome text.
                if(backParam is WritableNativeMap){
                    backParam.putString("message", "没有找到分享平台")
                }else if(backParam is JSONObject){
                    backParam.put("message", "没有找到分享平台")
                }
                ShareLog.i("指定平台问题 没有找到分享平台")
                commonDataCallback.onCallback(backParam)
                return
            }

            var shareParam: ShareParam? = null
            // The type string selects the ShareParam subclass. getString returns null for an
            // absent key, so optional fields simply arrive as null. An unmatched type, such as
            // "file", yields null here.
            shareParam = when (type.toString()) {
                "link" -> {
                    //网页
                    val url: String = jsonObj.getString("webpageUrl")
                    val title: String? = jsonObj.getString("title")
                    val description: String? = jsonObj.getString("description")
                    val thumbUrl: String? = jsonObj.getString("thumbUrl")
                    ShareParam.ShareH5(
                        url,
                        title,
                        description,
                        null,
                        thumbUrl
                    )
                }

                "image" -> {
                    val imageDataBase: String? = jsonObj.getString("imageBase64")
                    // The image bytes are decoded only when imageBase64 is present. Both imageUrl
                    // and the decoded bytes are passed on, and either may be null.
                    val imageBase: ByteArray? = imageDataBase?.let { Base64.decode(it) }
                    val imageUrl: String? = jsonObj.getString("imageUrl")
                    val title: String? = jsonObj.getString("title")
                    val description: String? = jsonObj.getString("description")
                    val thumbUrl: String? = jsonObj.getString("thumbUrl")

                    ShareParam.ShareImage(
                        imageUrl,
                        null,
                        imageBase,
                        title,
                        description,
                        null,
                        thumbUrl
                    )
                }

                "text" -> {
                    // A text share carries only the "text" field and nothing else.
                    ShareParam.ShareText(jsonObj.getString("text"))
                }

                "music" -> {
                    val musicUrl: String? = jsonObj.getString("musicUrl")
                    val musicDataUrl: String? = jsonObj.getString("musicDataUrl")
                    val title: String? = jsonObj.getString("title")
                    val description: String? = jsonObj.getString("description")
                    val thumbUrl: String? = jsonObj.getString("thumbUrl")

                    ShareParam.ShareAudio(
                        musicUrl,
                        musicDataUrl,
                        title,
                        description,
                        null,
                        thumbUrl
                    )
                }

                "video" -> {
                    val videoUrl: String? = jsonObj.getString("videoUrl")
                    val title: String? = jsonObj.getString("title")
                    val description: String? = jsonObj.getString("description")
                    val thumbUrl: String? = jsonObj.getString("thumbUrl")
                    ShareParam.ShareVideo(videoUrl, null, title, description, null, thumbUrl)
                }

                "program" -> {
                    // This branch reads the "userName" and "path" keys in addition to the common
                    // title, description and thumbUrl fields.
                    val userName: String = jsonObj.getString("userName")
                    val miniPath: String? = jsonObj.getString("path")
                    val title: String? = jsonObj.getString("title")
                    val description: String? = jsonObj.getString("description")
                    val thumbUrl: String? = jsonObj.getString("thumbUrl")
                    ShareParam.ShareMiniProgram(
                        userName,
                        miniPath,
                        "",
                        null,
                        title,
                        description,
                        null,
                        thumbUrl
                    )
                }

                else -> null
            }
            //分享平台界面
            if (shareParam != null) {
                // The outcome arrives later through the callback object rather than as a return
                // value. The numeric platform from the mapping above is passed through unchanged.
                KsShare.share(
                    ActivityTaskManager.getInstance().topActivity!!,
                    platform,
                    shareParam,
                    object : ShareCallback {
                        // Each terminal event writes its own fixed message into the same backParam
                        // and then hands it to onCallback.
                        override fun onCancel(info: String?) {
                            if(backParam is WritableNativeMap){
                                backParam.putString("message", "取消分享")
                            }else if(backParam is JSONObject){
                                backParam.put("message", "取消分享")
                            }

                            ShareLog.i("取消分享")
                            commonDataCallback?.onCallback(backParam)
                        }

                        override fun onNotSupport(share: IShare?, shareParam: ShareParam?) {
                            if(backParam is WritableNativeMap){
                                backParam.putString("message", "分享内容不支持")
                            }else if(backParam is JSONObject){
                                backParam.put("message", "分享内容不支持")
                            }
                            ShareLog.i("分享内容不支持")
                            commonDataCallback?.onCallback(backParam)
                        }

                        override fun onShareSuccess(platform: Int, info: String?) {
                            if(backParam is WritableNativeMap){
                                backParam.putString("message", "分享成功")
                            }else if(backParam is JSONObject){
                                backParam.put("message", "分享成功")
                            }
                            ShareLog.i("分享成功")
                            commonDataCallback?.onCallback(backParam)
                        }

                        // Nothing is reported at start, so the caller hears only from the cancel,
                        // unsupported, success or failure events.
                        override fun onStart(platform: Int) {

                        }

                        // errorMsg is only received here; it is not copied into the reply, which
                        // carries just the fixed failure text.
                        override fun onfail(platform: Int, errorMsg: String) {
                            if(backParam is WritableNativeMap){
                                backParam.putString("message", "分享失败")
                            }else if(backParam is JSONObject){
                                backParam.put("message", "分享失败")
                            }
                            ShareLog.i("分享失败")
                            commonDataCallback?.onCallback(backParam)
                        }

                    })
            }else{
                // This branch is reached when the type matched no branch. It reports failure
                // without opening any share screen.
                if(backParam is WritableNativeMap){
                    backParam.putString("message", "分享失败")
                }else if(backParam is JSONObject){
                    backParam.put("message", "分享失败")
                }
                commonDataCallback?.onCallback(backParam)
            }

        }else{
            // This branch is reached when where, type or json is null.
            if(backParam is WritableNativeMap){
                backParam.putString("message", "分享参数缺失，分享失败")
            }else if(backParam is JSONObject){
                backParam.put("message", "分享参数缺失，分享失败")
            }
            ShareLog.i("分享参数缺失")
            commonDataCallback?.onCallback(backParam)
        }
    }
}
