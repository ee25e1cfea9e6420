/*
 * Wraps the device identifier SDK: loadMittSdk runs JLibrary.InitEntry only on Android Q and
 * newer, printing and swallowing any exception, and getOaid relays MiitHelper's result to a
 * KsMiitLisenter.
 */
package com.ks.frame.miit

import android.content.Context
import android.os.Build
import com.bun.miitmdid.core.JLibrary

object KsMiitHelper {
    fun loadMittSdk(base: Context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                JLibrary.InitEntry(base)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getOaid(context: Context?, lisenter: KsMiitLisenter?) {
        // The adapter passes the OAID, AAID and support flag through unchanged; a null listener
        // drops them.
        val miitHelper = MiitHelper(object : MiitHelper.AppIdsUpdater {
            override fun OnIdsAvalid(oaid: String?, aaid: String?, isSupport: Boolean) {
                lisenter?.onSuccess(oaid, aaid, isSupport)
            }

        })
        // With a null context no ids are requested and the listener is never called.
        context?.let { miitHelper.getDeviceIds(it) }
    }

}
