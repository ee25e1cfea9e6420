/*
 * Asks the Huawei app market, through the HMS JOS update client, whether a newer app version
 * exists. check starts the asynchronous check with an UpdateCallBack, and the SDK answers through
 * one of its four overrides. If the answer carries upgrade info and the activity is still alive,
 * the market's update dialog is shown, forced when the caller's flag asks. Outcomes go to the
 * optional callback as Ok or Error with a descriptive string.
 */
package com.ks.frame.hwupdate

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import java.lang.ref.WeakReference

/**
 * 华为市场检查升级工具类
 * 华为的市场比较特殊【它在市场里面提供相应的检查升级功能】
 */
class HwUpdate {

    companion object {
        /**
         * Fallback for missing status and failcause extras, so an absent value shows up as 4534 in
         * the log.
         */
        const val DEFAULT_VALUE = 4534
    }

    fun check(
        context: Activity,
        isforceUpdateWhenNeed: Boolean,
        callback: ((HwUpdateStutus, String) -> Unit)? = null
    ) {
        //获取appUpdateClient
        val appUpdateClient = JosApps.getAppUpdateClient(context)
        val callbackv2 = UpdateCallBack(context, isforceUpdateWhenNeed, callback)
        //调用检查升级方法checkAppUpdate，根据回调CheckUpdateCallBack获取检查升级结果
        appUpdateClient.checkAppUpdate(context, callbackv2)
    }

    enum class HwUpdateStutus {
        Ok,//检查完成
        Error,//检查错误
    }

    class UpdateCallBack(
        apiActivity: Activity,
        private val isforceUpdateWhenNeed: Boolean,
        private val callback: ((HwUpdateStutus, String) -> Unit)?
    ) : CheckUpdateCallBack {
        /**
         * Only a weak reference is kept, so a pending check does not keep a finished activity
         * alive.
         */
        private val weakMainActivity = WeakReference(apiActivity)

        // 检查升级结果回调
        override fun onUpdateInfo(intent: Intent?) {
            // A null intent ends the check silently, and the callback is not invoked.
            if (intent == null) {
                return
            }
            //获取弹窗状态码
            val status = intent.getIntExtra("status", DEFAULT_VALUE)
            //获取状态码
            val rtnCode = intent.getIntExtra("failcause", DEFAULT_VALUE)
            //获取状态描述
            val rtnMessage = intent.getStringExtra("failreason")
            //获取升级信息
            val info = intent.getSerializableExtra("updatesdk_update_info")
            val activity = weakMainActivity.get()
            // The callback reports Ok with the upgrade info when there is one, and with the status
            // when there is no new version.
            if (info is ApkUpgradeInfo) {
                // The dialog needs a live activity. If the activity is gone, the info is still
                // reported as Ok below.
                if (activity != null) {
                    Log.e("ylc", "hw - There is a new update ")
                    checkUpdatePop(isforceUpdateWhenNeed, info)
                }
                this.callback?.invoke(HwUpdateStutus.Ok, "onUpdateInfo:$info")
            } else {
                this.callback?.invoke(HwUpdateStutus.Ok, "onUpdateInfo status:$status")
            }
            Log.e(
                "ylc",
                "onUpdateInfo status: $status, rtnCode: $rtnCode, rtnMessage: $rtnMessage"
            )
        }

        /**
         * Market install info is reported as Ok, using the intent's string form.
         */
        override fun onMarketInstallInfo(intent: Intent?) {
            this.callback?.invoke(HwUpdateStutus.Ok, "onMarketInstallInfo:$intent")
        }

        /**
         * Both store error hooks report Error with only the numeric response code.
         */
        override fun onMarketStoreError(responseCode: Int) {
            this.callback?.invoke(HwUpdateStutus.Error, "onMarketStoreError:$responseCode")
        }

        override fun onUpdateStoreError(responseCode: Int) {
            this.callback?.invoke(HwUpdateStutus.Error, "onUpdateStoreError:$responseCode")
        }

        private fun checkUpdatePop(
            forceUpdate: Boolean,
            apkUpgradeInfo: ApkUpgradeInfo
        ) {
            // The caller's local strong reference keeps the activity reachable, so this second
            // get() returns it.
            val mainActivity = weakMainActivity.get()
            //弹框提示版本升级
            JosApps.getAppUpdateClient(mainActivity).showUpdateDialog(
                mainActivity,
                apkUpgradeInfo,
                forceUpdate
            )
            Log.e("ylc", "hw checkUpdatePop success")
        }
    }
}
