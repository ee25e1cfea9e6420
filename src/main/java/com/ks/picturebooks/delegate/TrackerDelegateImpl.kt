/*
 * Builds the shared property set that the tracker component attaches to its reports, and forwards
 * device-id report failures to the behavior point recorder. getCommonProperties gathers user,
 * device, app, session, network, display and foreground state into a fresh JSONObject on each
 * call. cdid is stored in a preference under key_cdid and shared through the companion object.
 */
package com.ks.picturebooks.delegate

import com.ks.component.tracker.delegate.KsTrackerDelegate
import com.ks.frame.DeviceUtils
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.deviceid.DeviceIdHolder
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.net.NetWorkStateManager
import com.ks.frame.utils.AppGlobals
import com.ks.frame.utils.DisplayUtils
import com.ks.kvlight.KsPreference
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.router.KsRouterHelper
import java.util.TimeZone
import org.json.JSONObject

class TrackerDelegateImpl : KsTrackerDelegate.KsTrackerConfig {

    /**
     * Resolved once on first use; it may be null, in which case userId falls back to a dash.
     */
    private val loginProvider by lazy {
        KsRouterHelper.loginProvider()
    }

    override fun reportFail(code: Int, message: String?) {
        AnalysisBehaviorPointRecorder.instance.pointProvider?.trackReportDeviceIdFail(code,message)
    }

    override fun getCommonProperties(): JSONObject {
        var json= JSONObject()
        json.put("userId", loginProvider?.userId ?:"-")
        json.put("deviceId", DeviceIdHolder.getDeviceid())
        json.put("appId", HttpConfigHelper.getAppId())
        if (TimeZone.getDefault() != null){
            json.put("tz",TimeZone.getDefault().id)
        }
        json.put("sid",KsTrackerDelegate.sid)
        json.put("ssid",KsTrackerDelegate.ssid)
        json.put("project", "android")
        json.put("appVersion",DeviceParamsUtils.getVersionName())
        // Throws if AppGlobals has no application yet, so this call needs the app to be set up
        // first.
        json.put("pdc",DeviceParamsUtils.getPdc(AppGlobals.get()!!))
        json.put("pm",DeviceParamsUtils.getDeviceModel())
        json.put("operatingSystem","android")
        json.put("operatingSystemVersion",DeviceParamsUtils.getVersionSDK())
        // An empty string is sent when no network state has been posted yet.
        json.put("network", NetWorkStateManager.getInstance().mNetworkStateLiveData.value?.netTypeStr ?:"")
        json.put("resolution",DisplayUtils.getScreenRelatedInformation())
        json.put("deviceType",if (DeviceUtils.isPad())"平板" else "手机")
        json.put("cdid",cdid)
        // Throws if the foreground LiveData holds no value yet.
        json.put("isFront",ActivityTaskManager.getInstance().isForeground().value!!)
        return json
    }

    companion object {

        private const val KEY_CDID = "key_cdid"

        var cdid by KsPreference(KEY_CDID, "")
    }

}
