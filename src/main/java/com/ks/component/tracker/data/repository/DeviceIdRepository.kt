/*
 * Sends device-identity data through DeviceIdService. reportDeviceId builds a JSON object from the
 * given ID plus the device model, SDK version and Android ID, and then runs report inside
 * safeApiCall. uploadCreateDevicesIdParams sends a JSON object from the caller in the same way.
 * The internal methods fetch the service and pass its response to executeResponse.
 */
package com.ks.component.tracker.data.repository

import android.content.Context
import com.ks.component.network.common.NetComponent
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.component.tracker.data.api.DeviceIdService
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.net.bean.KsResult
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

class DeviceIdRepository : KsBaseRepository() {


    suspend fun reportDeviceId(localDeviceId: String): KsResult<out Any> {
        val jsonObject = createJson(localDeviceId)

        return safeApiCall { report(jsonObject.toString().toRequestBody()) }
    }

    /**
     * 上传设备其他参数给用户中心
     */
    suspend fun uploadCreateDevicesIdParams(jsonObject: JSONObject): KsResult<out Any> {
        // This call resolves to the internal RequestBody overload below, so it is not recursion.
        return safeApiCall { uploadCreateDevicesIdParams(jsonObject.toString().toRequestBody()) }
    }

    private fun createJson(localDeviceId: String): JSONObject {
        val deviceModel = DeviceParamsUtils.getDeviceModel() // 设备型号
        val versionSdk: String = DeviceParamsUtils.getVersionSDK() //系统版本
        // NetComponent.application must be set before this runs, or the cast throws.
        val androidId: String = DeviceParamsUtils.getAndroidId(NetComponent.application as Context)
        val jsonObject = JSONObject()
        // A JSONException is only printed, so the object may come back without the keys that
        // follow the failed put.
        try {
            jsonObject.put("deviceId", localDeviceId) //上报ID
            jsonObject.put("phoneDeviceCode", androidId) //设备参数
            jsonObject.put("phoneModel", deviceModel) //手机型号
            jsonObject.put("sysVersion", versionSdk) //系统版本
            jsonObject.put("channelMsg", "android") //渠道信息
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    internal suspend fun report(requestBody: RequestBody): KsResult<out Any> {
        val response = getService().reportId(requestBody)
        return executeResponse(response)
    }

    internal suspend fun uploadCreateDevicesIdParams(requestBody: RequestBody): KsResult<out Any> {
        val response = getService().uploadDeviceOtherParams(requestBody)
        return executeResponse(response)
    }

    /**
     * A service is requested from KsRetrofitClient on every call; this class does not cache it.
     */
    private fun getService() = KsRetrofitClient.getService(DeviceIdService::class.java)
}
