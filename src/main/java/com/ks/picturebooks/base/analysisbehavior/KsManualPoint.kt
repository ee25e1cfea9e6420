/*
 * Turns the app's analytics calls into tracker events. Each public method builds a JSONObject of
 * event fields and passes it to realRecordPoint along with a page code, an event name and a source
 * code. realRecordPoint appends the event to a shared buffer under the instance lock and starts
 * flushEvent when no flush is running. flushEvent drains the buffer on the IO dispatcher and hands
 * each event to Tracker.instance.trackEvent in the order it was added. The buffer and the
 * isFlushing flag are the only shared state, and they are read and written only while holding the
 * instance's monitor; trackHybridEvent and the first call in trackAppDAUEvent skip the buffer and
 * call the tracker directly.
 */
package com.ks.picturebooks.base.analysisbehavior

import android.text.TextUtils
import com.ks.component.tracker.Tracker
import com.ks.frame.log.KsLog
import com.ks.frame.net.NetWorkStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class KsManualPoint : AnalysisPointInterface {

    /**
     * Key under which many methods copy the source code into the params as well as passing it as
     * the event's source. JSONObject.put with a null value removes the key, so a null source
     * leaves pageSource out of the params.
     */
    private val PARAM_SOURCE = "pageSource"

    /**
     * Events waiting to be sent, in arrival order; null means nothing is pending. realRecordPoint
     * creates the list when it is first needed, and flushEvent takes the whole list and sets the
     * field back to null, so each batch is a separate list held only by the flush coroutine after
     * the swap.
     */
    private var tempList: MutableList<_Event>? = null
    /**
     * True from the moment a flush is started until the flush loop finds the buffer null. While it
     * is true, realRecordPoint only appends and relies on the running loop to send the new events.
     */
    private var isFlushing = false

    /**
     *  Login module
     */
    override fun trackLoginCaptchaViewShowPoint(page: String?, source: String?) {
        val params = JSONObject()
        params.put(PARAM_SOURCE, source)
        realRecordPoint(page, "LoginCaptchaViewShow", source, params, false)
    }

    override fun trackLoginCaptchaViewClosePoint(page: String?, source: String?) {
        // Close, login and get events carry no params, and null params are passed through to the
        // tracker.
        realRecordPoint(page, "LoginCaptchaViewClose", source, null, false)
    }

    override fun trackLoginCaptchaViewLoginPoint(page: String?, source: String?) {
        realRecordPoint(page, "LoginCaptchaViewLogin", source, null, false)
    }

    override fun trackLoginCaptchaViewGetPoint(page: String?, source: String?) {
        realRecordPoint(page, "LoginCaptchaViewGet", source, null, false)
    }

    override fun trackLoginCaptchaViewOtherPoint(
        loginType: String, page: String?,
        source: String?
    ) {
        val params = JSONObject()
        params.put("loginCaptchaType", loginType)
        realRecordPoint(page, "LoginCaptchaViewOther", source, params, false)
    }

    override fun trackLoginOneKeyViewShowPoint(page: String?, source: String?) {
        val params = JSONObject()
        params.put(PARAM_SOURCE, source)
        realRecordPoint(page, "LoginOnekeyViewShow", source, params, false)
    }

    override fun trackLoginOneKeyViewClosePoint(page: String?, source: String?) {
        realRecordPoint(page, "LoginOnekeyViewClose", source, null, false)
    }

    override fun trackLoginOneKeyViewLoginPoint(page: String?, source: String?) {
        realRecordPoint(page, "LoginOnekeyViewLogin", source, null, false)
    }

    override fun trackLoginOneKeyViewOtherPoint(
        loginType: String, page: String?,
        source: String?
    ) {
        val params = JSONObject()
        params.put("loginOnekeyType", loginType)
        realRecordPoint(page, "LoginOnekeyViewOther", source, params, false)
    }

    override fun trackLoginBindPhoneViewShowPoint(page: String?, source: String?) {
        val params = JSONObject()
        params.put(PARAM_SOURCE, source)
        realRecordPoint(page, "LoginBindPhoneViewShow", source, params, false)
    }

    override fun trackLoginBindPhoneViewClosePoint(page: String?, source: String?) {
        realRecordPoint(page, "LoginBindPhoneViewClose", source, null, false)
    }

    override fun trackLoginBindPhoneViewBindPoint(page: String?, source: String?) {
        realRecordPoint(page, "LoginBindPhoneViewBind", source, null, false)
    }

    override fun trackLoginBindPhoneViewGetPoint(page: String?, source: String?) {
        realRecordPoint(page, "LoginBindPhoneViewGet", source, null, false)
    }

    /**
     * VIP module
     */
    override fun trackVIPOpenShowPoint(page: String?, source: String?) {
        val params = JSONObject()
        // The page is sent both as the event's page and as nowPage in the params.
        params.put("nowPage", page)
        params.put(PARAM_SOURCE, source)
        realRecordPoint(page, "VIPOpenViewShow", source, params, false)
    }

    /**
     * VIP open click, reported under the "global" page with the current page in nowPage
     */
    override fun trackVIPOpenClickPoint(page: String?, vipStatus: String?, source: String?) {
        val params = JSONObject()
        params.put("nowPage", page)
        params.put("userIdentity", vipStatus)
        realRecordPoint("global", "VIPOpenViewOpen", source, params, false)
    }

    /**
     * IP photo tracking event
     */
    override fun trackPhotoStickerShowPoint(page: String?, source: String?) {
        realRecordPoint(page, "IPTakePhotoShow", source, null, false)
    }

    /**
     *   Category click
     *   @param secondCidList: category id
     */
    override fun trackCategoryClickPoint(secondCidList: String?, page: String?, source: String?) {
        val params = JSONObject()
        params.put("secondCidList", secondCidList)
        // Writing source ?: "" here gives the same result as passing source, because flushEvent
        // maps a null sourceCode to an empty string; the same holds for the other callers that
        // default it.
        realRecordPoint(page, "SearchCategoryList", source ?: "", params, false)
    }

    /**
     * Search tracking
     */
    override fun trackSearchShow(page: String?, source: String?) {
        val params = JSONObject()
        params.put(PARAM_SOURCE, source)
        realRecordPoint(page, "SearchShow", source ?: "", params, false)
    }

    override fun trackSearchKeyword(
        keyword: String?,
        searchType: String?,
        pageCode: String?,
        sourceCode: String?
    ) {
        val params = JSONObject()
        params.put("keyWord", keyword)
        params.put("searchKeywordType", searchType)
        realRecordPoint(pageCode, "SearchKeyword", sourceCode ?: "", params, false)
    }

    /**
     * Card detail tracking
     */
    override fun CardListClick(pageCode: String?, sourceCode: String?, params: JSONObject?) {
        realRecordPoint(pageCode, "CardListClick", sourceCode ?: "", params, false)
    }

    private fun sensorsDataTrack(event: String?, params: JSONObject? = JSONObject()) {
    }

    /**
     * Buffers the event and starts a flush to the tracker unless one is running.
     */
    private fun realRecordPoint(
        pageCode: String?, event: String?, sourceCode: String?,
        params: JSONObject? = JSONObject(), realTime: Boolean
    ) {
        // A null event is only logged.
        if (event == null) {
            // Logs an error and drops the call, so no event is buffered and no flush is started.
            KsLog.e("\u6253\u70b9\u53c2\u6570 event \u4e3a\u7a7a\u9519\u8bef!!! ")
            return
        }
        // The append and the flag check share one lock with flushEvent's swap, so an event is
        // either taken by the running loop's next pass or starts a new flush; it cannot sit in the
        // buffer with no flush running. A null pageCode is stored as an empty string here, while
        // sourceCode stays nullable until the flush.
        synchronized(this) {
            (tempList ?: mutableListOf<_Event>().also { tempList = it })
                .add(_Event(pageCode ?: "", event, sourceCode, params, realTime))
            // A flush is already running and its loop will pick this event up, so no second
            // coroutine is started.
            if (isFlushing) return
            isFlushing = true
        }
        // Called outside the lock; launch only schedules the coroutine, so the caller does not
        // wait for the tracker.
        flushEvent()
    }

    /**
     * Sends the buffered events to the tracker and clears the buffer
     */
    private fun flushEvent() {
        // Runs on the IO dispatcher in GlobalScope, so the flush is not tied to any lifecycle and
        // finishes after the caller returns. It takes the buffer until none is left, then ends
        // the flush.
        GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                // Locks on this@KsManualPoint because this inside the launch block is the
                // coroutine scope, and a plain synchronized(this) would not exclude
                // realRecordPoint. The swap takes the current list, leaves tempList null and sets
                // isFlushing to whether a list was taken. Example: with [A, B] buffered, the first
                // pass sends A and B; C, added meanwhile, is sent on the second pass; the third
                // pass finds null, clears isFlushing and breaks.
                val events = synchronized(this@KsManualPoint) {
                    tempList.also { tempList = null; isFlushing = it != null }
                } ?: break
                // Tracker calls run outside the lock, so callers can keep appending while a batch
                // is sent; a null sourceCode becomes an empty string here.
                events.map {
                    Tracker.instance.trackEvent(
                        it.pageCode,
                        it.event,
                        it.sourceCode ?: "",
                        it.params,
                        realTime = it.realTime
                    )
                }
            }
        }
    }

    override fun trackARPictureShow(page: String?, source: String?) {
        val params = JSONObject()
        params.put(PARAM_SOURCE, source)
        realRecordPoint(page, "IPARPictureShow", source ?: "", params, false)
    }

    override fun trackPictureBookShow(pageCode: String?, sourceCode: String?, params: JSONObject?) {
        // Adds pageSource to the caller's own JSONObject; with null params nothing is added and
        // null is buffered.
        params?.put(PARAM_SOURCE, sourceCode)
        realRecordPoint(pageCode, "CartoonBooksLoadComplete", sourceCode ?: "", params, false)
    }

    override fun pictureBookLetterClick(
        pageCode: String?,
        sourceCode: String?,
        params: JSONObject?
    ) {
        // The caller's params go through unchanged, with no pageSource key added.
        realRecordPoint(pageCode, "CartoonBooksFlashcards", sourceCode ?: "", params, false)
    }

    override fun pictureBookPlayTime(
        pageCode: String?,
        sourceCode: String?,
        params: JSONObject?
    ) {
        realRecordPoint(pageCode, "CartoonBooksPlay", sourceCode ?: "", params, false)
    }

    override fun trackAudioPlayAction(
        sourceCode: String?,//parent source page
        audioId: String,
        audioName: String,
        albumId: String,
        albumName: String,
        type: Int,
        time: Long,
        progress: Long,
        videoIncreaseID: Int,
        currVideoSession: String,
        audioPlayStatus: Int
    ) {
        val params = JSONObject()
        params.put("audioId", audioId)
        params.put("audioName", audioName)
        params.put("albumId", albumId)
        params.put("albumName", albumName)
        params.put("audioType", type)
        params.put("playTime", time)
        params.put("progress", progress)
        // The session id joins the session and audio id with an underscore; for example, session
        // "s1" and audio "42" give "s1_42".
        params.put("audioPlaySessionId", "${currVideoSession}_$audioId")
        params.put("audioIncreaseId", videoIncreaseID)
        params.put("audioPlayStatus", audioPlayStatus)
        params.put("audioPlayStatus", audioPlayStatus)
        params.put("tag", 6)
        // The page is fixed to AudioPlayer, and the caller supplies only the source.
        realRecordPoint("AudioPlayer", "AudioPlay", sourceCode ?: "", params, false)
    }

    override fun trackAudioPlayActionAddOn(action: String) {
        val params = JSONObject()
        params.put("eventName", action)
        // Stamps the wall-clock time in milliseconds when the event is recorded, not when the
        // buffer is flushed.
        params.put("curr", System.currentTimeMillis())
        realRecordPoint("AudioPlayer", "PlayerAddOnLog", "", params, false)
    }

    override fun trackAudioPlayCarton(
        sourceCode: String?,//parent source page
        audioId: String,
        audioName: String,
        albumId: String,
        albumName: String,
        time: Long,
        progress: Long,
        videoIncreaseID: Int,
        currVideoSession: String,
        audioPlayStatus: Int
    ) {
        val params = JSONObject()
        params.put("audioId", audioId)
        params.put("audioName", audioName)
        params.put("albumId", albumId)
        params.put("albumName", albumName)
        // This loading event sends the time as loadingTime where the play event uses playTime, and
        // it carries no audioType or tag.
        params.put("loadingTime", time)
        params.put("progress", progress)
        params.put("audioPlaySessionId", "${currVideoSession}_$audioId")
        params.put("audioIncreaseId", videoIncreaseID)
        params.put("audioPlayStatus", audioPlayStatus)
        realRecordPoint("AudioPlayer", "AudioLoading", sourceCode ?: "", params, false)
    }

    override fun trackVideoPlayAction(
        pageCode: String?,//parent source page
        sourceCode: String?,//parent source page
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        type: Int,
        time: Long,
        progress: Long,
        videoIncreaseID: Int,
        currVideoSession: String,
        isCastScreen: Boolean
    ) {
        val params = JSONObject()
        params.put("videoId", videoId)
        params.put("videoName", videoName)
        params.put("albumId", albumId)
        params.put("albumName", albumName)
        params.put("videoType", type)
        params.put("playTime", time)
        params.put("progress", progress)
        params.put("videoPlaySessionId", "${currVideoSession}_$videoId")
        params.put("videoIncreaseId", videoIncreaseID)
        // Casting to a screen is encoded as 1 and local playback as 0.
        params.put("videoPlayStatus", if (isCastScreen) 1 else 0)
        params.put("tag", 6)
        realRecordPoint(pageCode ?: "", "VideoPlay", sourceCode ?: "", params, false)
    }

    override fun trackVideoPlayCarton(
        pageCode: String?,//parent source page
        sourceCode: String?,//parent source page
        videoId: String,
        videoName: String,
        albumId: String,
        albumName: String,
        time: Long,
        progress: Long,
        videoIncreaseID: Int,
        currVideoSession: String,
        isCastScreen: Boolean
    ) {
        val params = JSONObject()
        params.put("videoId", videoId)
        params.put("videoName", videoName)
        params.put("albumId", albumId)
        params.put("albumName", albumName)
        params.put("loadingTime", time)
        params.put("progress", progress)
        params.put("videoPlaySessionId", "${currVideoSession}_$videoId")
        params.put("videoIncreaseId", videoIncreaseID)
        params.put("videoPlayStatus", if (isCastScreen) 1 else 0)
        realRecordPoint(pageCode ?: "", "VideoLoading", sourceCode ?: "", params, false)
    }

    /***
     * MiniPlayer click on the given page
     */
    override fun miniPlayerClick(nowPage: String) {
        val params = JSONObject()
        params.put("nowPage", nowPage)
        // Page and source are both empty strings; the page where the mini player was clicked
        // travels only in nowPage.
        realRecordPoint("", "MiniPlayer", "", params, false)
    }

    override fun trackLetterClick(pageCode: String?, sourceCode: String?, interactType: Int) {
        val params = JSONObject()
        params.put("audioInteractType", interactType)
        realRecordPoint(pageCode ?: "", "AudioFlashcards", sourceCode ?: "", params, false)
    }

    override fun audioPlayerShow(pageCode: String?, sourceCode: String?, albumId: String) {
        val params = JSONObject()
        params.put("albumId", albumId)
        params.put(PARAM_SOURCE, sourceCode)
        realRecordPoint(pageCode ?: "", "AudioPlayerLoadComplete", sourceCode ?: "", params, false)
    }

    override fun videoPlayerShow(pageCode: String?, sourceCode: String?, albumId: String) {
        val params = JSONObject()
        params.put("albumId", albumId)
        params.put(PARAM_SOURCE, sourceCode)
        realRecordPoint(pageCode ?: "", "VideoPlayerLoadComplete", sourceCode ?: "", params, false)
    }

    /**
     * Home module click tracking
     */
    override fun trackHomeChannelClick(
        pageCode: String?,
        source: String?,
        channelId: String?,
        channelName: String?
    ) {
        val params = JSONObject()
        params.put("channelId", channelId)
        params.put("channelName", channelName)
        realRecordPoint(pageCode, "HomeChannelClick", source ?: "", params, false)
    }

    override fun trackHomeChannelShow(
        pageCode: String?,
        source: String?,
        channelId: String?,
        channelName: String?
    ) {
        val params = JSONObject()
        params.put("channelId", channelId)
        params.put("channelName", channelName)
        params.put(PARAM_SOURCE, source)
        realRecordPoint(pageCode, "HomeChannelShow", source ?: "", params, false)
    }

    override fun trackHomeShow(page: String?, source: String?) {
        val params = JSONObject()
        params.put(PARAM_SOURCE, source)
        realRecordPoint(page, "HomeShow", source ?: "", params, false)
    }

    override fun trackHomeIPAccompany(page: String?, source: String?) {
        // An empty JSONObject is sent rather than null, so the tracker gets an object with no
        // keys.
        realRecordPoint(page, "HomeIPAccompany", source ?: "", JSONObject(), false)
    }

    override fun trackHomeMineClick(page: String?, source: String?) {
        realRecordPoint(page, "HomeMine", source ?: "", JSONObject(), false)
    }

    override fun trackPlayerIpClick(page: String?, source: String?) {
        realRecordPoint(page, "PlayerMakeList", source ?: "", JSONObject(), false)
    }

    override fun trackPlayerGiftClick(page: String?, source: String?) {
        realRecordPoint(page, "PlayerGiveGift", source ?: "", JSONObject(), false)
    }

    override fun trackHybridEvent(
        page: String?,
        event: String?,
        project: String,
        params: JSONObject?,
        source: String?,
        realTime: Boolean?
    ) {
        // TextUtils.isEmpty is true for both null and "", so the page!! below cannot throw. Calls
        // without an event or page are dropped silently, unlike realRecordPoint, which logs a null
        // event.
        if (event == null || TextUtils.isEmpty(page)) {
            return
        }
        // Bypasses the buffer and calls the tracker on the caller's thread with the caller's
        // project; the source defaults to "-" and realTime to false.
        Tracker.instance.trackEvent(
            page!!,
            event,
            source ?: "-",
            params,
            project,
            realTime ?: false
        )
    }

    override fun trackVIPOpenEnterShow(page: String?, userIdentity: String?, source: String?) {
        val params = JSONObject()
        // Here the page is sent as openSource, and the event's page is fixed to global.
        params.put("openSource", page)
        params.put("userIdentity", userIdentity ?: "")
        params.put(PARAM_SOURCE, source)
        realRecordPoint("global", "VIPOpenEnterShow", source ?: "", params, false)
    }

    override fun trackVIPOpenEnter(page: String?, userIdentity: String?, source: String?) {
        val params = JSONObject()
        params.put("openSource", page)
        params.put("userIdentity", userIdentity ?: "")
        params.put(PARAM_SOURCE, source)
        realRecordPoint("global", "VIPOpenEnter", source ?: "", params, false)
    }

    override fun trackAppUseTimeEvent(userTime: Long?) {
        val params = JSONObject()
        // A null userTime removes useTime from the params, so the event is sent without it.
        params.put("useTime", userTime)
        realRecordPoint("global", "APPUseTime", "-", params, false)
    }

    override fun trackAppDAUEvent() {
        // The DAU event goes to the tracker directly with realTime = true, so it does not wait
        // for realRecordPoint's buffer; the following call records it through the buffer too.
        Tracker.instance.trackEvent("global", "APPDAU", "", null, realTime = true)
        realRecordPoint("global", "APPDAU", "-", null, false)
    }

    override fun trackForegroundEvent() {
        // Uses the fixed APPHandle page and "-" source with no params; trackBackgroundEvent
        // differs only in the event name.
        realRecordPoint("APPHandle", "Foreground", "-", null, false)
    }

    override fun trackBackgroundEvent() {
        realRecordPoint("APPHandle", "Background", "-", null, false)
    }

    override fun trackAlbumDetail(page: String?, source: String?, albumId: String?) {
        val params = JSONObject()
        params.put("albumId", albumId)
        realRecordPoint(page, "AlbumListShow", source, params, false)
    }

    override fun trackCategoryShow(pageCode: String?, sourceCode: String?) {
        val params = JSONObject()
        params.put(PARAM_SOURCE, sourceCode)
        realRecordPoint(pageCode, "SearchCategoryShow", sourceCode ?: "", params, false)
    }

    override fun trackVipShow(pageCode: String?, sourceCode: String?) {
        val params = JSONObject()
        params.put(PARAM_SOURCE, sourceCode)
        realRecordPoint(pageCode, "VIPChannelShow", sourceCode ?: "", params, false)
    }

    override fun trackApplicationDid(playStatus: Int?) {
        val params = JSONObject()
        // A null playStatus leaves the playStatus key out of the params.
        params.put("playStatus", playStatus)
        realRecordPoint("AndroidDataError", "ApplicationDid", "-", params, false)
    }

    override fun trackReportDeviceIdFail(code: Int, msg: String?) {
        val params = JSONObject()
        params.put("ErrorCode", code)
        params.put("Msg", msg)
        // Reads the last value posted to the network-state LiveData without observing it. If
        // nothing has been posted yet, the value is null and NetStatus is left out.
        val currNetState = NetWorkStateManager.getInstance().mNetworkStateLiveData.value
        params.put("NetStatus", currNetState?.netTypeStr)
        realRecordPoint("NetError", "NewDeviceReport", "", params, false)
    }
}
