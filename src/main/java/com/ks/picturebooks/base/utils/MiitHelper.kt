/*
 * Gets device identifiers from MdidSdkHelper and records in DeviceParamsUtils whether they are
 * supported. getDeviceIds starts the SDK with this object as its listener, and sets the flag from
 * the return code. OnSupport sets it again and passes a non-null supplier's OAID and AAID to the
 * AppIdsUpdater given at construction.
 */
package com.ks.picturebooks.base.utils

import android.content.Context

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier
import com.ks.frame.deviceid.DeviceParamsUtils

class MiitHelper(private val _listener: AppIdsUpdater) : IIdentifierListener {

    interface AppIdsUpdater {
        fun OnIdsAvalid(oaid: String, aaid: String)
    }

    fun getDeviceIds(cxt: Context) {
        val errCode = CallFromReflect(cxt)
        // Only 1008614 sets support to true, and the four other listed codes set it to false. Any
        // unlisted code leaves the flag as it was.
        when (errCode) {
            1008611 ->
                 DeviceParamsUtils.setSupportMitt(false)
            1008612 ->
                 DeviceParamsUtils.setSupportMitt(false)
            1008613 ->
                DeviceParamsUtils.setSupportMitt(false)
            1008614 -> {
                DeviceParamsUtils.setSupportMitt(true)
            }
            1008615 ->
                 DeviceParamsUtils.setSupportMitt(false)
        }
    }

    private fun CallFromReflect(cxt: Context): Int {
        return MdidSdkHelper.InitSdk(cxt, true, this)
    }


    override fun OnSupport(isSupport: Boolean, _supplier: IdSupplier?) {
        DeviceParamsUtils.setSupportMitt(isSupport)
        // Without a supplier the flag is still updated, but the updater is never called.
        if (_supplier == null) {
            return
        }
        _listener.OnIdsAvalid(_supplier.getOAID(), _supplier.getAAID())
    }

}
