/*
 * Implements the network component's callback. Account-status codes sign the user out and
 * broadcast an event, token refresh goes to TokenHolder, and toasts use the application context.
 * The config response is parsed into a list of certificate URLs.
 */
package com.ks.picturebooks.net

import com.ks.component.network.TokenHolder
import com.ks.component.network.common.NetComponent
import com.ks.frame.log.KsLog
import com.ks.frame.utils.AppGlobals
import com.ks.picturebooks.base.event.AccountCancellationEvent
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.router.KsRouterHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 网络组件的回调：登录失效与账号状态码、token 刷新、提示、证书配置解析
 */
class KsNetTokenCallback : NetComponent.TokenCallback {

    /**
     * 需要重新登录的码（refresh token 失效、账号注销/冻结等）：退出登录，由 App 弹出账号提示；
     * 其余（证书检测等）只记日志
     */
    override fun handlerEvent(code: Int, message: String) {
        when (code) {
            1003, 1018, 4004, 4023, 4025, 4031 -> {
                KsRouterHelper.loginProvider()?.logout()
                EventBus.getDefault().post(AccountCancellationEvent(code))
            }
            else -> KsLog.i("net_event", "$code $message")
        }
    }

    override suspend fun refreshToken(): Boolean = TokenHolder.refreshTokenLocked()

    override fun showToast(message: String) {
        // Does nothing when no application context is available.
        AppGlobals.get()?.showToast(message)
    }

    /** 配置接口返回 data.config.pems：证书下载地址列表 */
    override fun paresePemLists(resultJson: String): List<String>? {
        // Returns null when data, config or pems is missing; malformed JSON makes the JSONObject
        // constructor throw a JSONException to the caller.
        val pems = JSONObject(resultJson).optJSONObject("data")?.optJSONObject("config")?.optJSONArray("pems")
            ?: return null
        // getString coerces non-string entries, so a number 5 in the array comes back as "5".
        return (0 until pems.length()).map { pems.getString(it) }
    }
}
