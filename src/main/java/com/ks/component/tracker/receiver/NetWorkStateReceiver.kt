/*
 * Listens for connectivity-change broadcasts and, once a connected network is found, asks
 * DeviceIdInNetHolder to report the device id on an IO coroutine, but only while the tracker has
 * tracking started. On API 21 and up it walks every network the ConnectivityManager knows and
 * stops at the first connected one. Below API 21 it checks only the Wi-Fi network.
 */
package com.ks.component.tracker.receiver

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import com.ks.component.tracker.Tracker
import com.ks.component.tracker.holder.DeviceIdInNetHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NetWorkStateReceiver : BroadcastReceiver() {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // Broadcasts with a null or empty action are ignored.
        if (TextUtils.isEmpty(action)) {
            return
        }
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                //在5.0之后高版本，采取遍历网络请求数组的形式
                //首先获取网络请求数组
                val networks = cm.allNetworks
                for (network in networks) {
                    val networkInfo = cm.getNetworkInfo(network)
                    if (networkInfo != null && networkInfo.isConnected) {
                        //有网络链接（移动数据or WIFI）
                        closeMobileGetWifiAfter(context)
                        // Stopping at the first connected network means at most one report per
                        // broadcast, even when Wi-Fi and mobile are both up.
                        break
                    }
                }

            } else {
                val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (networkInfo!!.isConnected) {
                    closeMobileGetWifiAfter(context)
                }
            }
        }
    }

    private fun closeMobileGetWifiAfter(context: Context?) {
        val tracker = Tracker.instance
        // Until tracking has started, a connectivity change does nothing.
        if (tracker.isStartTrack) {
            // The report runs off the main thread, and GlobalScope means the job is not bound to
            // this receiver's lifetime.
            GlobalScope.launch(Dispatchers.IO) {
                DeviceIdInNetHolder.reportDeviceId()
            }
        }
    }
}
