/*
 * Asks the backend whether this app build needs an upgrade. The singleton repository builds a JSON
 * body with device, app, channel and OS details, posts it through MineService, and returns the
 * outcome as a KsResult.
 */
package com.ks.picturebooks.mine.repository

import com.alibaba.fastjson.JSONObject
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.mine.bean.AppUpgradeBean

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object AppUpgradeRepository : KsBaseRepository() {

    /**
     * The getter asks KsRetrofitClient for the service on every access instead of keeping a
     * reference.
     */
    private val service: MineService
        get() = KsRetrofitClient.getDefaultService(MineService::class.java)

    suspend fun queryAppNeedUpgrade(): KsResult<AppUpgradeBean> {
        val map2 = JSONObject()
        map2["device"] = "android"
        map2["appId"] = HttpConfigHelper.appId
        map2["appVersion"] = DeviceParamsUtils.getVersionCode()
        map2["channelId"] = "ks"
        map2["osVersion"] = DeviceParamsUtils.getVersionSDK()
        var json = map2.toJSONString()
        // The body is sent with a UTF-8 JSON media type.
        var body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // The service call is run inside the base class's executeResponse and safeApiCall, which
        // produce the KsResult returned here.
        return safeApiCall(call = { executeResponse(service.queryAppNeedUpgrade(body)) })
    }
}
