/*
 * Serves the ILoginProvider interface, reached through its ARouter route, by forwarding each query
 * and update to LoginHolder. Apart from init, no method here holds state or logic of its own.
 * Reads return LoginHolder's values as they are, and the LiveData getters hand out LoginHolder's
 * streams for observers. The reQuery and reSet methods pass their arguments and optional callbacks
 * straight through, so when and where those callbacks run is decided by LoginHolder.
 */
package com.ks.picturebooks.login.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.router.RouterPath
import android.content.Context
import androidx.lifecycle.LiveData
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.component.basedata.AccoutInfo
import com.ks.component.basedata.TokenBind
import com.ks.component.basedata.User
import com.ks.component.basedata.Vip
import com.ks.picturebooks.provider.ILoginProvider

@Route(path = RouterPath.Login.PROVIDER_ACCOUNT)
class KsLoginProvider : ILoginProvider {
    /**
     * Keeps the interface's default init behaviour and adds no setup of its own.
     */
    override fun init(context: Context?) {
        super.init(context)
    }

    override fun isLogined(): Boolean {
        return LoginHolder.isLogined()
    }

    override fun login(bean: AccoutInfo?) {
        LoginHolder.login(bean)
    }

    override fun logout() {
        LoginHolder.logout()
    }

    override fun getUserId(): String? {
        return LoginHolder.userId
    }

    override fun getUser(): AccoutInfo? {
        return LoginHolder.user
    }

    override fun getToken(): String? {
        return LoginHolder.token
    }

    override fun getFreshToken(): String? {
        return LoginHolder.freshToken
    }

    override fun getUserVip(): Vip? {
        return LoginHolder.userVip
    }

    override fun isVip(): Boolean {
        return LoginHolder.isVip()
    }

    override fun getUserStatus(): Int? {
        return LoginHolder.userStatus
    }

    override fun getJsonAppInfo(): JSONObject {
        return LoginHolder.jsonAppInfo
    }

    override fun getWriteableUserInfo(): WritableNativeMap {
        return LoginHolder.writeableUserInfo
    }

    override fun getUserParseReadyLiveD(): LiveData<Boolean> {
        return LoginHolder.userParseReadyLiveD
    }

    override fun getAgeChangeLiveD(): LiveData<String?> {
        return LoginHolder.ageChangeLiveD
    }

    /**
     * Both reQuery methods pass the callback through unchanged; it receives an AccoutInfo that may
     * be null.
     */
    override fun reQueryVipInfo(callback: ((user: AccoutInfo?) -> Unit)?) {
        LoginHolder.reQueryVipInfo(callback)
    }

    override fun reQueryUserInfo(callback: ((user: AccoutInfo?) -> Unit)?) {
        LoginHolder.reQueryUserInfo(callback)
    }

    override fun reSetVip(v: Vip?, block: (() -> Unit)?) {
        LoginHolder.reSetVip(v, block)
    }

    override fun reSetUser(u: User?, block: (() -> Unit)?) {
        LoginHolder.reSetUser(u, block)
    }

    override fun reSetInfo(u: User?, v: Vip?, block: (() -> Unit)?) {
        LoginHolder.reSetInfo(u, v, block)
    }

    override fun reSetToken(t: TokenBind?, block: (() -> Unit)?) {
        LoginHolder.reSetToken(t, block)
    }

    /**
     * reSetAll forwards the user, VIP and token together in one LoginHolder call with a single
     * completion block, rather than as three separate reSet calls.
     */
    override fun reSetAll(u: User?, v: Vip?, t: TokenBind?, block: (() -> Unit)?) {
        LoginHolder.reSetAll(u, v, t, block)
    }

    override fun getLoginStateLiveD(): LiveData<Boolean> {
        return LoginHolder.loginStateLiveD
    }
}
