/*
 * Routes named page requests from the URI router to app screens, dialogs, mini programs and
 * events. handlePage parses the JSON params, and if they ask for login while the user is logged
 * out, it defers the jump until login succeeds. handleLinkToPageJump then picks one action from
 * the page name. Many link helpers accept fields either nested under a "params" object or at the
 * top level. Exceptions thrown inside a jump are caught and printed by handlePage. Callers reach
 * the single instance through getInstance.
 */
package com.ks.module_distribution

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ks.frame.base.BaseApplication
import com.ks.frame.log.KsLog
import com.ks.frame.urirouter.delegate.KsPageDelegate
import com.ks.frame.wechatlogin.WechatCaller
import com.ks.ktx.ext.toast
import com.ks.module_distribution.event.NotifyTakePhotoEvent
import com.ks.picturebooks.base.event.BackToAppEvent
import com.ks.picturebooks.provider.KsAppUpgradeProvider
import com.ks.picturebooks.provider.LoginResultCallBack
import com.ks.picturebooks.provider.ParentVerifyResultCallBack
import com.ks.picturebooks.router.KsRouterHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * The private constructor leaves SingleHolder.INSTANCE as the only instance.
 */
class DefaultKsDelegateImpl private constructor() : KsPageDelegate {

    /**
     * Used only in the log message for a missing WeChat install, apart from TAG.
     */
    private val tag = "router_linkto"

    override fun handlePage(context: Context, page: String, params: String) {
        // Unparsable params give null here, so the login check is skipped and the jump still runs.
        val jsonObject = try { JSON.parseObject(params) } catch (e: Exception) { null }
        val loginProvider = KsRouterHelper.loginProvider()
        val isLogined = loginProvider?.isLogined()
        // Passes only when params parsed and contain a "needLogin" key.
        if (!(jsonObject == null || !jsonObject.containsKey("needLogin"))) {
            // A value that cannot be read as a boolean counts as false rather than failing the
            // request.
            val needLogin: Boolean = try { jsonObject.getBoolean("needLogin") ?: false } catch (e: Exception) { false }
            // isLogined is null when there is no login provider, so that case skips the login gate
            // and jumps at once.
            if (needLogin && isLogined == false) {
                // The jump is replayed with the original page and params only from loginSuccess;
                // no other callback is overridden here.
                KsRouterHelper.login().login(loginResultCallBack = object :LoginResultCallBack(){
                    override fun loginSuccess() {
                        try {
                            handleLinkToPageJump(context, page, params)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                })
                // Returning keeps the jump below from running before login completes.
                return
            }

        }

        try {
            handleLinkToPageJump(context, page, params)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    private fun handleLinkToPageJump(context: Context, page: String, params: String) {
        when (page) {
            "Home" -> {
                linkToHome(context, params)
            }
            "Classify" -> {
                KsRouterHelper.toCategory()
            }
            "Search" -> {
                linkToSearch(params)
            }
            "Login" -> {
                linkToLogin(context, params)
            }
            "WxMiniProgram" -> {
                handleJumpProgram(params)
            }
            "jumpToProgram" -> {
                handleJumpProgram(params)
            }
            "backToAPP", "backToApp" -> {
                // The cast runs before the event is posted, so a Context that is not an Activity
                // throws here and handlePage's catch stops the branch.
                val activity = context as Activity?
                EventBus.getDefault().post(BackToAppEvent())
                if(activity == null){
                    return
                }
                activity.finish()
            }
            "PictureBooks" -> {
                linkToPictureBooks(params)
            }
            "checkAndUpdateApp" -> {
                KsRouterHelper.ksAppUpgradeProvider()?.checkAppIsNeedUpgrade(
                    context,
                    KsAppUpgradeProvider.CallSource.MINE
                )
            }
            "UserAvatar" -> {
                KsRouterHelper.toMineHeadPage()
            }
            "VIPChannel" -> {
                linkToVip(params)
            }
            "VideoPlayer" -> {
                linkToVideoPlayer(context, params)
            }
            "AudioPlayer" -> {
                linkToAudioPlayer(context, params)
            }
            "Web" -> {
                linkToWeb(context, params)
            }
            "AlbumList" -> {
                linkToAlbumDetail(params)
            }
            "Channel" -> {
                linkToChannel(params)
            }
            "RNWordCard" -> {
                KsRouterHelper.toDialogActivityPage("RNWordCard")
            }
            "RNMine" -> {
                KsRouterHelper.toRnPage("RNMine")
            }
            "RNParentsCenter" -> {
                KsRouterHelper.toRnPage("RNParentsCenter")
            }
            "RNIP" -> {
                KsRouterHelper.toRnPage("RNIP")
            }
            "RNMemberPurchase" -> {
                KsRouterHelper.toRnPage("RNMemberPurchase")
            }
            "RNParadise" -> {
                KsRouterHelper.toRnPage("RNParadise")
            }
            "setScreenUseTime" -> {
                val jsonObject = JSON.parseObject(params)?:return
                val timeParams = jsonObject.getString("time")?: return
                // A non-numeric "time" throws and is absorbed by handlePage. For "30" the call is
                // watchModeToggle(true, 1800); for "0" it is watchModeToggle(false, 0).
                val time = timeParams.toLong()
                if (time == 0L) {
                    KsRouterHelper.mineProvider()?.watchModeToggle(false, time * 60) ?: return
                }else{
                    KsRouterHelper.mineProvider()?.watchModeToggle(true, time * 60) ?: return
                }
            }
            "setEyeCareMode" -> {
                val jsonObject = JSON.parseObject(params)?:null
                // A missing or null "open" value ends the branch with no change.
                val open = jsonObject?.getBoolean("open")?: return
                val mineProvider = KsRouterHelper.mineProvider() ?: return
                mineProvider.setBlueLightWeaken(open)
            }
            "openVipOpenModal" -> {
                val jsonObject = JSON.parseObject(params)?:return
                val position = jsonObject.getString("position")?: return
                // "position" must be an integer string; for example, "2" opens the dialog with
                // openMemberType 2.
                val parseInt = position.toInt()
                val mineProvider=KsRouterHelper.mineProvider()?:return
                mineProvider.showOpenMemberDialog(openMemberType = parseInt)
            }
            "openParentsLock" -> {
                val mineProvider=KsRouterHelper.mineProvider()?:return
                // The callback only delegates to super, so a successful verification triggers
                // nothing extra here.
                mineProvider.showParentVerifyDialog(parentVerifyResultCallBack = object :ParentVerifyResultCallBack(){
                    override fun verifySuccess(params: HashMap<String?, Any?>) {
                        super.verifySuccess(params)
                    }
                })
            }
            "IPTakePhoto" -> {
                KsRouterHelper.toPhotoSticker()
            }
            "showToast" -> {
                val jsonObject = JSON.parseObject(params)
                if (jsonObject == null) {
                    return
                }
                // Any value type is turned into text; a missing or empty message shows no toast.
                val message = jsonObject.get("message")?.toString()?:null
                if (message?.isNotEmpty() == true)
                    toast(context, message)
            }
            "notifyTakePhoto" -> {
                notifyTakePhoto(params)
            }
            "sendKSPBEvent" -> {
            }
            "trackKSPBEvent" -> {
            }
            else -> {
                // Any page name not listed above is only logged. The two event names just above
                // are matched on purpose with empty bodies, so they never reach this branch.
                Log.e(TAG, "handleLinkToPageJump: \u8def\u7531\u5339\u914d\u5931\u8d25 $page")
            }

        }
    }

    private fun linkToHome(context: Context?, params: String?) {
        KsRouterHelper.toMainActivity()
    }

    /**
     * Example: {"params":{"pictureBookId":"12"}} calls toPictureBook("12", null). A blank or
     * missing id opens nothing.
     */
    private fun linkToPictureBooks(params: String?) {
        val jsonObject = JSON.parseObject(params)
        jsonObject?.let {
            // When a "params" key exists, fields are read only from that nested object, never from
            // the top level.
            val pictureBookId = if (it.containsKey("params")) {
                it.get("params")?.let { it as JSONObject }?.getString("pictureBookId")
            } else {
                it.get("pictureBookId")?.toString()
            }
            val pictureBookName = if (it.containsKey("params")) {
                it.get("params")?.let { it as JSONObject }?.getString("pictureBookName")
            } else {
                it.get("pictureBookName")?.toString()
            }
            if (pictureBookId!=null&&pictureBookId.isNotEmpty()){
                KsRouterHelper.toPictureBook(pictureBookId,pictureBookName)
            }
        }
    }


    private fun linkToWeb(context: Context?, params: String?) {
        // Both flags default to 0 and are forced back to 0 if the lookups below yield null.
        var showBackButton: Int? = 0
        var needPortrait: Int? = 0
        val jsonObject = JSON.parseObject(params)
        jsonObject?.let {

            val url=    if (it.containsKey("params")) {
                it.get("params")?.let { it as JSONObject }?.getString("url")
            } else {
                it.get("url")?.toString()
            }

            val wxRealmName=    if (it.containsKey("params")) {
                it.get("params")?.let { it as JSONObject }?.getString("wxRealmName")
            } else {
                it.get("wxRealmName")?.toString()
            }

            showBackButton=    if (it.containsKey("params")) {
                // getIntValue gives 0 for a missing nested key, while the flat form below needs a
                // numeric string or throws.
                it.get("params")?.let { it as JSONObject }?.getIntValue("showBackButton")
            } else {
                it.get("showBackButton")?.toString()?.toInt()
            }

            needPortrait=    if (it.containsKey("params")) {
                it.get("params")?.let { it as JSONObject }?.getIntValue("needPortrait")
            } else {
                it.get("needPortrait")?.toString()?.toInt()
            }

            val background=    if (it.containsKey("params")) {
                it.get("params")?.let { it as JSONObject }?.getString("background")
            } else {
                it.get("background")?.toString()
            }

            // The url is the only required field; the other values pass through as null or 0.
            if (url != null){
                KsRouterHelper.toWebViewPage(url,showBackButton?:0,needPortrait?:0,wxRealmName,background)
            }
        }
    }

    /**
     * params is only logged; login() is called with no result callback.
     */
    private fun linkToLogin(context: Context?, params: String?) {
        KsLog.e(TAG, "linkToLogin: $params")
        try {
            KsRouterHelper.login().login()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fields are read only from the nested "params" object. albumId is required and audioId is
     * optional.
     */
    private fun linkToAudioPlayer(context: Context?, params: String?) {
        val jsonObject = JSON.parseObject(params)
        val albumId =
            (jsonObject.get("params") as? JSONObject)?.get("albumId")?.toString()
        val audioId =
            (jsonObject.get("params") as? JSONObject)?.get("audioId")?.toString()
        albumId?.let {
            KsRouterHelper.toAudioPlayer(
                it,
                audioId
            )
        }
    }

    private fun linkToVideoPlayer(context: Context?, params: String?) {
        val jsonObject = JSON.parseObject(params)
        // Unlike the audio branch, this cast is not safe, so a missing "params" object throws and
        // handlePage's catch ends the jump.
        val albumId =
            (jsonObject.get("params") as JSONObject).get("albumId")?.toString()
        val videoId =
            (jsonObject.get("params") as JSONObject).get("videoId")?.toString()
        albumId?.let {
            KsRouterHelper.toVideoPlayer(
                it,
                videoId
            )
        }
    }

    /**
     * Search and VIP use the default "groupId" key.
     */
    private fun linkToSearch(params: String?) {
        val paramId = getParamId(params)
        paramId?.let {
            KsRouterHelper.toSearch(it)
        }
    }

    private fun linkToChannel(params: String?) {
        val paramId = getParamId(params, "groupId")
        paramId?.let {
            KsRouterHelper.toChannel(it)
        }
    }

    private fun linkToVip(params: String?) {
        val paramId = getParamId(params)
        paramId?.let {
            KsRouterHelper.toVip(it)
        }
    }

    private fun linkToAlbumDetail(params: String?) {
        val paramId = getParamId(params, "albumId")
        paramId?.let {
            KsRouterHelper.toAlbumDetail(it)
        }
    }

    /**
     * A nested "params" object wins over top-level keys. When parsing yields null the result is
     * "", not null, so callers still navigate with an empty id. For example, {"albumId":"7"} with
     * key "albumId" returns "7".
     */
    private fun getParamId(params: String?, paramName: String = "groupId"): String? {
        // params: {"albumId":"xxx"}
        // params: {"groupId":"xxx"}
        val jsonObject = JSON.parseObject(params)
        if (jsonObject != null && jsonObject.containsKey("params")) {
            return (jsonObject.get("params") as JSONObject).get(paramName)?.toString()
        }
        if (jsonObject == null) {
            return ""
        }
        return jsonObject.get(paramName)?.toString()
    }

    private fun handleJumpProgram(params: String?) {
        val jsonObject = JSON.parseObject(params)
        val userName = jsonObject.get("userName")?.toString()
        val path = jsonObject.get("path")?.toString()
        val miniprogramType = jsonObject.get("miniprogramType")?.toString()

        // The API handle is fetched before the install check, and the request is sent only if it
        // is non-null.
        val wxApi = WechatCaller.getIWXAPI(BaseApplication.getContext())

        if (!WechatCaller.isWXAppInstalled(BaseApplication.getContext())) {
            KsLog.e("$tag, 请先安装微信！")
            return
        }
        // 0: release, 1: test, 2: preview
        var type = 0

        // Any missing or unknown type, including "release", keeps 0.
        when (miniprogramType) {
            "test" -> {
                type = 1
            }
            "preview" -> {
                type = 2
            }
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName // 填小程序原始Id
        req.path = path   ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = type//可选打开 开发版，体验版和正式版

        if (wxApi != null) wxApi!!.sendReq(req as BaseReq)
    }

    /**
     * Returns -1 for empty or non-integer text instead of throwing, e.g. "abc" gives -1 and "5"
     * gives 5.
     */
    private fun parseStringToInt(value: String): Int {
        var int = -1
        if (!TextUtils.isEmpty(value)) {
            try {
                int = value.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return int
    }

    private fun notifyTakePhoto(params: String?){
        val jsonObject = JSON.parseObject(params)
        jsonObject?.let {
             // "isContinue" must be a JSON boolean. A missing or other-typed value throws, and no
             // event is posted.
             val isContinue = it.get("isContinue") as Boolean
            EventBus.getDefault().post(NotifyTakePhotoEvent(isContinue))
        }
    }

    companion object {
        const val TAG = "router##"
        /**
         * SingleHolder is a Kotlin object, so INSTANCE is created on first access and shared by
         * all callers.
         */
        fun getInstance(): DefaultKsDelegateImpl {
            return SingleHolder.INSTANCE
        }
    }

    /**
     * 单例持有者，使用静态内部类实现
     */
    private object SingleHolder {
        val INSTANCE = DefaultKsDelegateImpl()
    }
}
