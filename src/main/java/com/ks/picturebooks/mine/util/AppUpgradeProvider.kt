/*
 * Runs an upgrade check from an activity as a router-registered provider. It takes the
 * activity-scoped view model, replaces any earlier observer on its upgrade LiveData and then
 * triggers the check. Each delivered result goes through handleUpgradeInfo. A newer version opens
 * the upgrade dialog page with the data as JSON, unless the call came from home with isHomePop set
 * to 1. An up-to-date result shows a toast, except for home calls.
 */
package com.ks.picturebooks.mine.util

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.router.RouterPath
import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.mine.bean.AppUpgradeBean
import com.ks.picturebooks.mine.viewmodel.AppUpgradeViewModel
import com.ks.picturebooks.provider.KsAppUpgradeProvider
import com.ks.picturebooks.router.KsRouterHelper

@Route(path = RouterPath.Mine.APP_UPGRADE)
class AppUpgradeProvider : KsAppUpgradeProvider {
    private var viewModel: AppUpgradeViewModel? = null

    override fun init(context: Context?) {
    }

    override fun checkAppIsNeedUpgrade(context: Context, type: KsAppUpgradeProvider.CallSource) {
        // Any context that is not an AbsActivity makes this call do nothing.
        if (context is AbsActivity<*>) {
            viewModel = context.getActivityViewModel(AppUpgradeViewModel::class.java)
            viewModel?.run {
                // Clearing the old observers first means repeated calls do not stack handlers, and
                // results are handled with the newest call source.
                appUpgradeLiveData.removeObservers(context)
                appUpgradeLiveData.observe(context) {
                    handleUpgradeInfo(context, type, it)
                }
            }
            viewModel?.checkAppIsNeedUpgrade()
        }
    }

    /**
     * 处理升级信息
     */
    private fun handleUpgradeInfo(context: Context, type: KsAppUpgradeProvider.CallSource, data: AppUpgradeBean?) {
        if (data == null) return
        // Example: a server versionCode of 120 against an installed 118 takes the upgrade branch;
        // 118 against 118 takes the up-to-date branch.
        if (data.versionCode > DeviceParamsUtils.getVersionCode()) {
            //有新版本
            if (type == KsAppUpgradeProvider.CallSource.HOME && data.isHomePop?.toInt() == 1){
                //如果触发来源是首页，并且isHomePop为1，首页不弹窗
            }else{
                KsRouterHelper.toDialogActivityPage("AppUpgrade", Gson().toJson(data))
            }
        } else {
            //已经是最新版本
            if (type != KsAppUpgradeProvider.CallSource.HOME) {
                // This context is the one that passed the AbsActivity check in
                // checkAppIsNeedUpgrade.
                showToast(context as Activity, "当前为最新版本")
            }
        }
    }

}
