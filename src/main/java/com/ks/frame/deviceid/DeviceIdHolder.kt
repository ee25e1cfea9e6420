/*
 * Holds a device ID in memory, backed by SpUtils under "deviceid", and falls back to a hash of
 * device parameters.
 */
package com.ks.frame.deviceid

import android.content.Context
import android.text.TextUtils
import com.ks.frame.utils.AppGlobals
import com.ks.kvlight.SpUtils
import kotlin.jvm.JvmStatic

object DeviceIdHolder {

    const val DEVICEID = "deviceid"

    private var deviceid: String? = ""


    @JvmStatic
    fun putDeviceid(devid: String?) {
        deviceid = devid
        // A null devid clears memory but keeps the stored value, which getDeviceid then reloads.
        devid?.let {
            SpUtils.saveValue(DEVICEID, it)
        }
    }

    /**
     * 优先取缓存，其次取本地存储，都没有则按设备参数生成
     */
    @JvmStatic
    fun getDeviceid(): String? {
        if(!TextUtils.isEmpty(deviceid)){
            return deviceid
        }
        deviceid = SpUtils.getString(DEVICEID, "")
        if(deviceid.isNullOrEmpty()){
            // The generated ID is cached in memory only and is never saved to SpUtils.
            deviceid = getLocalDeviceId()
            return deviceid
        }
        return deviceid
    }

    /**
     * 不使用缓存，直接读取本地存储
     */
    @JvmStatic
    fun getNewDeviceid(): String? {
        // Reads only SpUtils, so it does not see a fallback that getDeviceid generated but never
        // saved.
        return  SpUtils.getString(DEVICEID, "")
    }

    @JvmStatic
    fun getLocalDeviceId() : String{
        val model: String = DeviceParamsUtils.getDeviceModel()
        val android: String = DeviceParamsUtils.getAndroid(AppGlobals.get())
        return EncodeUtils.md5("$android|$model")
    }

    @JvmStatic
    fun getAppDeviceId(appId:String) : String{
        val model: String = getLocalDeviceId()
        // Mixing in appId yields a distinct ID for each app on the same device.
        return EncodeUtils.md5("$appId|$model")
    }
}
