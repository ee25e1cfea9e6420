/*
 * Reports the local device ID to the server, stores it on success and sends failures to the
 * delegate's reportFail. It also forwards the parameters used to create device IDs.
 */
package com.ks.component.tracker.holder

import android.text.TextUtils
import com.ks.component.tracker.data.repository.DeviceIdRepository
import com.ks.component.tracker.delegate.KsTrackerDelegate
import com.ks.frame.deviceid.DeviceIdHolder
import com.ks.frame.net.bean.KsResult
import org.json.JSONObject

object DeviceIdInNetHolder {
    private val deviceIdRepository by lazy { DeviceIdRepository() }
    suspend fun reportDeviceId() {
        val newDeviceid = DeviceIdHolder.getNewDeviceid()
        // Skips the report whenever a new device ID is already present.
        if (!TextUtils.isEmpty(newDeviceid)) return

        val s = DeviceIdHolder.getLocalDeviceId()

        val result = deviceIdRepository.reportDeviceId(s)
        // The error branch needs KsTrackerDelegate.init to have run, or reportFail throws.
        when (result) {
            is KsResult.Success -> DeviceIdHolder.putDeviceid(s)
            is KsResult.Error -> KsTrackerDelegate.reportFail(result.code,result.exception.message)
        }
    }

    suspend fun uploadCreateDevicesIdParams(jsonObject: JSONObject) {
        deviceIdRepository.uploadCreateDevicesIdParams(jsonObject)
    }

}
