/*
 * A base for the activity that WeChat opens when it returns. The activity hands each incoming
 * intent to the registered api, which parses it and calls onResp; only login responses are
 * forwarded to WechatCaller.
 */
package com.ks.frame.wechatlogin.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ks.frame.wechatlogin.WechatCaller
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信回调页的基类（主模块的 wxapi.WXEntryActivity 继承）：把微信登录授权的结果交给 WechatCaller
 */
open class BaseWxEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before registerApp, the api is null: the intent is ignored and a pending login gets no
        // callback.
        WechatCaller.getIWXAPI(this)?.handleIntent(intent, this)
    }

    /**
     * A reused activity receives later results here rather than in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        WechatCaller.getIWXAPI(this)?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Other response types are ignored.
        if (resp is SendAuth.Resp) {
            WechatCaller.onAuthResp(resp)
        }
    }
}
