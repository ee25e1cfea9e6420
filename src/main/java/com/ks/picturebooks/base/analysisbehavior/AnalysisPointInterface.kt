/*
 * Declares the analytics contract, with one method per reported event: home, search, story album,
 * player, picture book, login, VIP and app lifecycle. Callers get an implementation through
 * AnalysisBehaviorPointRecorder's pointProvider and call these methods directly. Most methods take
 * nullable page and source codes that mark where the event happened. Player methods also take ids,
 * names, time, progress, an increasing id and a session string. The picture book show and AR
 * methods declare JSONException so Java callers can catch it.
 */
package com.ks.picturebooks.base.analysisbehavior

import org.json.JSONException
import org.json.JSONObject

/**
 * CardListClick's default params = null lives here; overriding implementations cannot redeclare
 * it, and Java callers must pass every argument.
 */
interface AnalysisPointInterface {

    /**
     * 首页-故事-点击
     */
    fun trackCategoryClickPoint(secondCidList: String?, page: String?, source: String?)

    /**
     * 首页-故事-展示
     */
    fun trackCategoryShow(page: String?, source: String?)

    /**
     * 故事广场 专辑详情
     */
    fun trackAlbumDetail(page: String?, source: String?, albumId: String?)

    /**
     * 绘本攻略运营位点击
     */
    fun CardListClick(pageCode: String?, sourceCode: String?, params: JSONObject? = null)

    /**
     * 监测选题/选事件
     */
    fun trackLetterClick(pageCode: String?, sourceCode: String?, interactType: Int)

    /**
     * app使用时长
     */
    fun trackAppUseTimeEvent(userTime: Long?)

    /**
     * app激活
     */
    fun trackApplicationDid(playStatus: Int?)

    /**
     * 搜索结果页展示埋点
     */
    fun trackSearchShow(page: String?, source: String?)

    /**
     * 页面今日ip陪伴埋点
     */
    fun trackHomeIPAccompany(page: String?, source: String?)

    /**
     * 日活上报
     */
    fun trackAppDAUEvent()

    /**
     * 首页  - 页面-展示
     */
    fun trackHomeShow(page: String?, source: String?)

    /**
     * 首页  - 页面-频道-展示
     */
    fun trackHomeChannelShow(pageCode: String?, source: String?, channelId: String?, channelName: String?)

    /**
     * 首页  - 页面-频道-点击
     */
    fun trackHomeChannelClick(pageCode: String?, source: String?, channelId: String?, channelName: String?)

    /**
     * 首页  - 搜索页面-按钮-点击
     */
    fun trackSearchKeyword(keyword: String?, searchType: String?, pageCode: String?, sourceCode: String?)

    /**
     * 首页  底部tab 我的
     */
    fun trackHomeMineClick(page: String?, source: String?)

    /**
     * 试听播放上报
     */
    fun trackAudioPlayAction(sourceCode: String?, audioId: String, audioName: String, albumId: String,
                             albumName: String, type: Int, time: Long, progress: Long, videoIncreaseID: Int,
                             currVideoSession: String, audioPlayStatus: Int)

    /**
     * 绘本播放页上报
     */
    fun trackAudioPlayActionAddOn(action: String)

    /**
     * 监测音频播放加载上报
     */
    fun trackAudioPlayCarton(sourceCode: String?, audioId: String, audioName: String,
                             albumId: String, albumName: String, time: Long, progress: Long,
                             videoIncreaseID: Int, currVideoSession: String, audioPlayStatus: Int)

    /**
     * 迷你播放器点击上报
     */
    fun miniPlayerClick(nowPage: String)

    /**
     * 音频播放器显示事件点和视频播放器显示事件点
     */
    fun videoPlayerShow(pageCode: String?, sourceCode: String?, albumId: String)
    /**
     * Takes the same page, source and albumId shape as videoPlayerShow above; albumId is non-null,
     * so callers must supply one.
     */
    fun audioPlayerShow(pageCode: String?, sourceCode: String?, albumId: String)
    /**
     * params is nullable, so an implementation must handle both a missing object and one holding
     * any extra fields.
     */
    fun pictureBookLetterClick(pageCode: String?, sourceCode: String?, params: JSONObject?)

    /**
     * 视频和绘本打点
     */
    fun trackVideoPlayAction(pageCode: String?, sourceCode: String?, videoId: String, videoName: String,
                             albumId: String, albumName: String, type: Int, time: Long, progress: Long,
                             videoIncreaseID: Int, currVideoSession: String, isCastScreen: Boolean)

    /**
     * 视频和绘本监测视频播放加载上报
     */
    fun trackVideoPlayCarton(pageCode: String?, sourceCode: String?, videoId: String, videoName: String, albumId: String,
                             albumName: String, time: Long, progress: Long, videoIncreaseID: Int,
                             currVideoSession: String, isCastScreen: Boolean)

    /**
     * 绘本展示埋点
     */
    @Throws(JSONException::class)
    fun trackPictureBookShow(pageCode: String?, sourceCode: String?, params: JSONObject?)

    /**
     * 绘本播放时长埋点
     */
    fun pictureBookPlayTime(pageCode: String?, sourceCode: String?, params: JSONObject?)


    /**
     * Only page and source codes are passed; no id is given for what was clicked.
     */
    fun trackPlayerIpClick(pageCode: String?, sourceCode: String?)
    fun trackPlayerGiftClick(pageCode: String?, sourceCode: String?)

    /**
     * 通用H5打点
     */
    fun trackHybridEvent(page: String?, event: String?, project: String, params: JSONObject?, source: String?, realTime: Boolean?)


    /**
     * 切到前台事件
     */
    fun trackForegroundEvent()

    /**
     * 切到后台事件
     */
    fun trackBackgroundEvent()

    /**
     * AR体验，拍照和相册打点
     */
    @Throws(JSONException::class)
    fun trackARPictureShow(page: String?, source: String?)

    /**
     * 登录页面打点
     */
    fun trackLoginOneKeyViewShowPoint(page: String?, source: String?)
    /**
     * Part of the one-key login group, with Show, Other and Close around it.
     */
    fun trackLoginOneKeyViewLoginPoint(page: String?, source: String?)
    /**
     * loginType comes first and is non-null, unlike the nullable page and source that follow it.
     */
    fun trackLoginOneKeyViewOtherPoint(loginType: String, page: String?, source: String?)
    fun trackLoginOneKeyViewClosePoint(page: String?, source: String?)

    /**
     * 验证码登录页面打点
     */
    fun trackLoginCaptchaViewShowPoint(page: String?, source: String?)
    /**
     * The captcha group mirrors the one-key group and adds a Get method.
     */
    fun trackLoginCaptchaViewLoginPoint(page: String?, source: String?)
    /**
     * Same argument order as the one-key Other method: the non-null loginType comes first.
     */
    fun trackLoginCaptchaViewOtherPoint(loginType: String, page: String?, source: String?)
    /**
     * Only the captcha and bind-phone groups have a Get method.
     */
    fun trackLoginCaptchaViewGetPoint(page: String?, source: String?)
    fun trackLoginCaptchaViewClosePoint(page: String?, source: String?)

    /**
     * 绑定手机页面打点
     */
    fun trackLoginBindPhoneViewShowPoint(page: String?, source: String?)
    /**
     * The bind-phone group has Bind in place of Login and no Other method.
     */
    fun trackLoginBindPhoneViewBindPoint(page: String?, source: String?)
    fun trackLoginBindPhoneViewGetPoint(page: String?, source: String?)
    fun trackLoginBindPhoneViewClosePoint(page: String?, source: String?)

    /**
     * 会员展示打点
     */
    fun trackVipShow(page: String?, source: String?)


    /**
     * Only page and source are passed, unlike the VIP enter methods below.
     */
    fun trackVIPOpenShowPoint(page: String?, source: String?)

    /**
     * userIdentity sits between page and source, not first as loginType does in the login methods.
     */
    fun trackVIPOpenEnter(page: String?, userIdentity: String?, source: String?)

    fun trackVIPOpenEnterShow(page: String?, userIdentity: String?, source: String?)

    /**
     * vipStatus takes the same middle slot that userIdentity takes in the enter methods.
     */
    fun trackVIPOpenClickPoint(page: String?, vipStatus: String?, source: String?)

    /**
     * Takes a non-null code and an optional message instead of page and source codes.
     */
    fun trackReportDeviceIdFail(code: Int, msg: String?)

    // 拍照贴纸展示打点
    fun trackPhotoStickerShowPoint(page: String?, source: String?)
}
