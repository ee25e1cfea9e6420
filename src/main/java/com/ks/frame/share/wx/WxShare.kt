/*
 * Sends text, images, video, web pages, files, mini programs and audio to WeChat through the
 * WeChat open SDK and maps the SDK's reply onto the shared callback. init must run first: it
 * creates the API handle that every send uses, and without it sendReq is skipped. Except for text,
 * each share builds its media object on the IO dispatcher, fills in title, description and
 * thumbnail through fillMsgDes, then switches to Main to call send. Results do not come back
 * through the share methods; handleResult later reports them through KsShare.mCallback. Subclasses
 * can override getSence to target a different scene.
 */
package com.ks.frame.share.wx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import com.ks.frame.share.IShare
import com.ks.frame.share.KsShare
import com.ks.frame.share.ShareCallback
import com.ks.frame.share.ShareConfig
import com.ks.frame.share.ShareContentType
import com.ks.frame.share.ShareLog
import com.ks.frame.share.ShareParam
import com.ks.frame.share._ShareUtil
import com.ks.frame.utils.AppGlobals
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 微信分享工具类
 * 包含纯文本，图片、音乐，视频
 */
open class WxShare : IShare {
    /**
     * Stays null until init runs; every send uses a safe call, so sharing before init does nothing
     * and raises no error.
     */
    var wxApi: IWXAPI? = null
    /**
     * When set, send copies this into each request's userOpenId.
     */
    var openId: String? = null

    override fun init(context: Context, config: ShareConfig) {
        this.wxApi =
            WXAPIFactory.createWXAPI(context, config.wxAppId)
        openId = config.wxOpenId
    }

    /**
     * Runs on the caller's thread, unlike the other shares. It builds its own request instead of
     * calling send, so userOpenId is not set and shareCallBack is not used.
     */
    override fun shareText(text: ShareParam.ShareText, shareCallBack: ShareCallback?) {
        val textObj = WXTextObject()
        textObj.text = text.text
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        val req =
            SendMessageToWX.Req()
        // With "text" the transaction is "text" followed by the current millisecond clock.
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = getSence()
        wxApi?.sendReq(req)

    }

    override fun shareImg(imgParam: ShareParam.ShareImage, shareCallBack: ShareCallback?) {
        ShareLog.i("wx  shareImg")
        // File saving, downloading and thumbnail work happen here on IO; only the send step
        // returns to Main.
        GlobalScope.launch(Dispatchers.IO) {
            ShareLog.i("GlobalScope shareImg ")
            val imageObject: WXImageObject?
            val bitmap = imgParam.imgBitmap
            val bytes = imgParam.imgBytes
            val path = imgParam.imgPath
            // The sources are checked in a fixed order: bitmap first, then bytes, then path. The
            // first one that is non-null wins, and the others are ignored.
            if (null != bitmap) {
                imageObject = WXImageObject(bitmap)
            } else if (null != bytes) {
                // The limit is 512 * 1024 = 524288 bytes. A 600 KB array goes to a local file and
                // is passed as a file URI. A 300 KB array is embedded directly.
                if (bytes.size > 512 * 1024) {
                    ShareLog.i("分享图片字节过大保存为本地")
                    val file = _ShareUtil.saveToLocalFile(bytes)
                    // If there is no activity, this falls back to the global application context.
                    // The !! throws inside the coroutine when neither is available.
                    val context = imgParam.activity?.applicationContext ?: AppGlobals.get()!!
                    // The URI is created for the WeChat package, so that app can read the saved
                    // file.
                    val fileUri = _ShareUtil.getFileUri(context, "com.tencent.mm", file)
                    imageObject = WXImageObject()
                    imageObject.imagePath = fileUri
                } else {
                    imageObject = WXImageObject(bytes)
                    ShareLog.i("分享字节图片")
                }
            } else if (null != path) {
                // Any path that does not start with "http" is passed to the SDK unchanged. An http
                // path is resolved to a local file first.
                if (!path.startsWith("http")) {
                    imageObject = WXImageObject()
                    imageObject.imagePath = path
                } else {
                    val file = _ShareUtil.getLocalOrNetToLocalFile(path)
                    val context = imgParam.activity?.applicationContext ?: AppGlobals.get()!!
                    val fileUri = _ShareUtil.getFileUri(context, "com.tencent.mm", file)
                    imageObject = WXImageObject()
                    imageObject.imagePath = fileUri
                }
            } else {
                // With no image source, the message is still built and sent with a null media
                // object.
                imageObject = null
            }
            ShareLog.i("wx  shareImg build message")

            val msg = WXMediaMessage()
            msg.mediaObject = imageObject

            fillMsgDes(msg, imgParam)
            ShareLog.i("wx  shareImg fillMsgDes ")

            // The SDK request is sent on the main thread.
            withContext(Dispatchers.Main) {
                ShareLog.i("wx  shareImg send ")
                send(msg, "img")
            }

        }
    }

    /**
     * 填充消息描述
     */
    private suspend fun fillMsgDes(msg: WXMediaMessage, imgParam: ShareParam) {
        // A title or description of null leaves the message's default value in place.
        if (imgParam.title != null) msg.title = imgParam.title
        if (imgParam.des != null) msg.description = imgParam.des
        // A thumbBitmap takes priority over thumbPath.
        if (imgParam.thumbBitmap != null) {
            val thumbBitmap = imgParam.thumbBitmap
            if (thumbBitmap != null) {
                // Only the width is checked, and the result is always 150x150. For example,
                // 600x300 becomes 150x150, while 120x400 is encoded unchanged.
                if (thumbBitmap.width > 150) {
                    val bitmap = Bitmap.createScaledBitmap(thumbBitmap, 150, 150, true)
                    msg.thumbData = _ShareUtil.bmp2Bytes(bitmap)
                    bitmap.recycle()
                } else {
                    msg.thumbData = _ShareUtil.bmp2Bytes(thumbBitmap)
                }
                // The caller's thumbnail bitmap is recycled, so callers must not reuse it after
                // sharing.
                thumbBitmap.recycle()
            }
        } else if (!TextUtils.isEmpty(imgParam.thumbPath)) {
            val thumbPath = imgParam.thumbPath!!
            // Only http thumbnail paths are loaded. A non-http path returns here and leaves
            // thumbData unset.
            if (!thumbPath.startsWith("http")) {
                return
            }

            // Fetching the bitmap can involve a network download, which is why fillMsgDes is
            // called only from IO coroutines.
            val bitmap =
                _ShareUtil.getLocalOrNetBitmap(thumbPath)
            if (bitmap != null) {
                if (bitmap.width > 150) {
                    val thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
                    msg.thumbData = _ShareUtil.bmp2Bytes(thumbBitmap)
                    thumbBitmap!!.recycle()
                } else {
                    msg.thumbData = _ShareUtil.bmp2Bytes(bitmap)
                }
                // The downloaded bitmap is recycled after encoding, whether or not a scaled copy
                // was made.
                bitmap.recycle()
            }
        }


    }

    override fun shareVideo(video: ShareParam.ShareVideo, shareCallBack: ShareCallback?) {
        // At least one of the two URLs must be set. Otherwise the share fails right away on the
        // caller's thread.
        if (video.videoUrl == null && video.videoPageUrl == null) {
            shareCallBack?.onfail(platformType(), "视频分享地址为空 ")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {

            val mediaMessage: WXMediaMessage.IMediaObject
            val path: String? = video.videoUrl
            if (path != null) {
                // An http videoUrl is shared as a video link. Any other value is treated as a
                // local file path.
                if (path.startsWith("http")) {
                    val videoObj = WXVideoObject()
                    videoObj.videoUrl = path
                    mediaMessage = videoObj
                } else {
                    // 微信分享文件
                    if (getSence() == 1) {
                        // This runs when getSence() returns 1. The share is rejected before any
                        // file check.
                        withContext(Dispatchers.Main) {
                            shareCallBack?.onfail(platformType(), "朋友圈不支持分型类型")
                        }
                        return@launch
                    }
                    val file = File(path)
                    // The limit is 25 * 1024 * 1024 = 26214400 bytes. A file that does not exist
                    // skips this check and still goes on to the URI step.
                    if (file.exists() && file.length() > 25 * 1024 * 1024) {
                        withContext(Dispatchers.Main) {
                            shareCallBack?.onfail(platformType(), "文件超过25M，不支持微信分享")
                        }
                        return@launch
                    }
                    // Unlike shareImg, there is no fallback context here, so a null activity
                    // throws.
                    val uri = _ShareUtil.getFileUri(
                        video.activity!!,
                        "com.tencent.mm",
                        file
                    )
                    val fileObj = WXFileObject(uri)
                    mediaMessage = fileObj
                }
            } else {
                // 微信分享链接地址
                val videoObj = WXVideoObject()
                // This is reached only when videoUrl is null, which means videoPageUrl is non-null
                // because of the earlier guard.
                videoObj.videoUrl = video.videoPageUrl
                mediaMessage = videoObj
            }
            val msg = WXMediaMessage(mediaMessage)
            fillMsgDes(msg, video)
            withContext(Dispatchers.Main) {
                send(msg, "video")
            }
        }
    }

    /**
     * Every coroutine-based share ends here. The type string only prefixes the transaction id.
     */
    private fun send(msg: WXMediaMessage, type: String) {
        val req =
            SendMessageToWX.Req()
        req.transaction = buildTransaction(type)
        req.message = msg
        req.scene = getSence()
        // 设置登录时获取的 openid
        if (openId != null) {
            req.userOpenId = openId
        }
        ShareLog.i("begin start Wx $wxApi")
        // If init has not run, wxApi is null and the request is dropped silently.
        wxApi?.sendReq(req)

    }

    override fun shareH5(h: ShareParam.ShareH5, shareCallBack: ShareCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            val webpage = WXWebpageObject()
            // The page URL is assigned without any check.
            webpage.webpageUrl = h.pageUrl

            val msg = WXMediaMessage(webpage)
            fillMsgDes(msg, h)
            withContext(Dispatchers.Main) {
                send(msg, "webpage")
            }
        }
    }

    override fun shareFile(file: ShareParam.ShareFile, shareCallBack: ShareCallback?) {
        GlobalScope.launch(Dispatchers.IO) {

            val msg = WXMediaMessage(WXFileObject().apply {
                // The file path is passed to the SDK as given, with no existence or size check,
                // unlike video.
                this.filePath = file.filePath
            })
            fillMsgDes(msg, file)
            withContext(Dispatchers.Main) {
                send(msg, "file")
            }
        }
    }

    override fun shareMiniProgram(
        shareParam: ShareParam.ShareMiniProgram,
        shareCallBack: ShareCallback?
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val miniProgramObj = WXMiniProgramObject()
            // The web page URL is set only when one is provided.
            if (shareParam.webPageUrl != null) {
                miniProgramObj.webpageUrl = shareParam.webPageUrl!!
            }
            // Only 0, 1 and 2 are mapped. Any other value leaves miniprogramType untouched.
            when (shareParam.miniprogramType) {
                0 -> miniProgramObj.miniprogramType =
                    WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE // the SDK spells it so

                1 -> miniProgramObj.miniprogramType =
                    WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
                2 -> miniProgramObj.miniprogramType =
                    WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW

            }

            // The id is assigned even when it is null.
            miniProgramObj.userName = shareParam.programeId // 小程序原始id
            if (shareParam.pagePath != null) {
                miniProgramObj.path = shareParam.pagePath // 小程序页面路径

            }
            val msg = WXMediaMessage(miniProgramObj)
            fillMsgDes(msg, shareParam)
            withContext(Dispatchers.Main) {
                send(msg, "miniprogram")
            }
        }
    }

    override fun shareAudio(audio: ShareParam.ShareAudio, shareCallBack: ShareCallback?) {
        // At least one audio URL must be set. This guard also ensures localPath below is never
        // null.
        if (audio.musicDataUrl == null && audio.musicUrl == null) {
            shareCallBack?.onfail(platformType(), "音频路径为空")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val mediaObject: WXMediaMessage.IMediaObject
            // 网络地址
            val audioUrl = audio.musicUrl
            val musicDataUrl = audio.musicDataUrl
            // && binds tighter than ||, so the audio is shared as music if either URL starts with
            // "http". Both URLs are then copied when present.
            if (audioUrl != null && audioUrl.startsWith("http") || musicDataUrl != null && musicDataUrl.startsWith(
                    "http"
                )
            ) {
                val musicObj = WXMusicObject()
                if (audioUrl != null) musicObj.musicUrl = audioUrl
                if (musicDataUrl != null) musicObj.musicDataUrl = musicDataUrl
                mediaObject = musicObj

            } else {
                // 本地音频路径
                val localPath = if (musicDataUrl != null) musicDataUrl else audioUrl
                // The local path prefers musicDataUrl over musicUrl. content: URIs skip the
                // existence check, and plain paths must exist on disk.
                if (!localPath!!.startsWith("content:")) {
                    val file = File(localPath)
                    if (!file.exists()) {
                        withContext(Dispatchers.Main) { shareCallBack?.onfail(platformType(), "分享文件不存在") }
                        return@launch
                    }
                }
                // Local audio is sent as a file object rather than a music object.
                val fileObj = WXFileObject()
                fileObj.filePath = localPath
                mediaObject = fileObj
            }

            val wxMediaMessage = WXMediaMessage()
            wxMediaMessage.mediaObject = mediaObject

            fillMsgDes(wxMediaMessage, audio)
            withContext(Dispatchers.Main) {
                send(wxMediaMessage, "music")
            }
        }
    }


    /**
     * Returns false when init has not run.
     */
    override fun isInstall(): Boolean {
        return wxApi?.isWXAppInstalled ?: false
    }

    /**
     * The activity parameter is not used. The outcome goes to KsShare.mCallback, not to the
     * shareCallBack passed to the share methods.
     */
    override fun handleResult(intent: Intent, activity: Activity) {
        wxApi?.handleIntent(intent, object : IWXAPIEventHandler {
            override fun onReq(baseReq: BaseReq) {}
            override fun onResp(baseResp: BaseResp?) {

                // Each branch calls the global callback and then KsShare.release(), so only the
                // first result is delivered.
                if (baseResp != null) {
                    when (baseResp.errCode) {
                        // ERR_OK reports success, ERR_USER_CANCEL reports a cancel, and any other
                        // code reports a failure with the SDK's errStr.
                        BaseResp.ErrCode.ERR_OK -> {
                            // 分享成功
                            KsShare.mCallback?.onShareSuccess(platformType(),name() + "分享成功")
                            KsShare.release()
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            // 分享取消
                            KsShare.mCallback?.onCancel(name() + "取消分享")
                            KsShare.release()
                        }
                        else -> {
                            // 其他失败
                            KsShare.mCallback?.onfail(platformType(), name() + " 分享失败- " + baseResp.errStr)
                            KsShare.release()
                        }
                    }
                } else {
                    // 其他失败
                    KsShare.mCallback?.onfail(platformType(), name() + " 分享失败- " + baseResp)
                    // A null response is still reported as a failure, so release still runs.
                    KsShare.release()
                }
            }
        })

    }

    /**
     * For example, type "img" gives "img" followed by the millisecond clock. A null type gives
     * only the digits.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }


    /**
     * 获取发送场景 ：微信好友，朋友圈等
     */
    protected open fun getSence(): Int {
        // The default scene is a chat session. Subclasses override this, and the scene check in
        // shareVideo depends on it.
        return SendMessageToWX.Req.WXSceneSession
    }

    /**
     * Returns true for every content type.
     */
    override fun isShareContentSupport(@ShareContentType shareType: Int): Boolean {
        return true
    }

    /**
     * This name is prepended to the messages that handleResult sends to the callback.
     */
    override fun name(): String {
        return "微信好友"
    }

    /**
     * This id is passed to every success and failure callback.
     */
    override fun platformType(): Int {
        return 18
    }

}
