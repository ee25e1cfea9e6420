/*
 * Starts the MdidSdkHelper SDK with this object as its IIdentifierListener. getDeviceIds maps the
 * code returned by InitSdk onto isSupport, while the ids arrive later through OnSupport, which
 * records the flag again and hands OAID and AAID to the AppIdsUpdater from the constructor.
 */
package com.ks.frame.miit

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier

open class MiitHelper(private val _listener: AppIdsUpdater) : IIdentifierListener {
    private var isSupport: Boolean = false
    fun getDeviceIds(cxt: Context) {
        //注意: 可能获取的到的OAID也有可能是空
        val errCode = CallFromReflect(cxt)
        // Only 1008614 sets the flag true; codes not listed leave it as it was.
        when(errCode){
            1008611 -> {//不支持的厂商
                isSupport=false
            }
            1008612 -> {//不支持的设备厂商
                isSupport=false
            }
            1008613 -> {//加载配置文件出错
                isSupport=false
            }
            1008614 -> {//获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
                isSupport=true
            }
            1008615 -> {//反射调用出错
                isSupport=false
            }
        }
    }

    private fun CallFromReflect(cxt: Context): Int {
        // Passing this registers OnSupport as the callback for the result.
        return MdidSdkHelper.InitSdk(cxt, true, this)
    }

    override fun OnSupport(support: Boolean, _supplier: IdSupplier?) {
        isSupport = support
        // With a null supplier nothing is forwarded, so the updater is not called.
        if (_supplier != null) {
            _listener.OnIdsAvalid(_supplier.getOAID(), _supplier.getAAID(), support)
        }
    }

    interface AppIdsUpdater {
        fun OnIdsAvalid(oaid: String?, aaid: String?, isSupport: Boolean)
    }
}
