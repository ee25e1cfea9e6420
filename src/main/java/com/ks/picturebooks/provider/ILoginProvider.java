/*
 * Declares the account service that other modules reach through ARouter. It exposes the signed-in
 * account, VIP state, tokens and app info. login, logout and the reSet methods change that state,
 * and the reQuery methods refresh it from the server. Callbacks are Kotlin function types
 * (Function0, Function1 returning Unit), so a Java lambda passed to them must return
 * Unit.INSTANCE.
 */
package com.ks.picturebooks.provider;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.WritableNativeMap;
import com.ks.component.basedata.AccoutInfo;
import com.ks.component.basedata.TokenBind;
import com.ks.component.basedata.User;
import com.ks.component.basedata.Vip;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Account state service; the LiveData members let observers react to login, age and user parsing
 * changes. In Java so that callers may use both the getter and the property form, and implementers
 * choose the nullability.
 */
public interface ILoginProvider extends IProvider {

    void logout();

    Integer getUserStatus();

    AccoutInfo getUser();

    JSONObject getJsonAppInfo();

    /**
     * The user as a React Native bridge map.
     */
    WritableNativeMap getWriteableUserInfo();

    Vip getUserVip();

    boolean isVip();

    boolean isLogined();

    LiveData<Boolean> getLoginStateLiveD();

    LiveData<String> getAgeChangeLiveD();

    LiveData<Boolean> getUserParseReadyLiveD();

    String getUserId();

    void login(AccoutInfo bean);

    /**
     * The block (may be null) runs after the reset is applied; each reSet variant replaces only the
     * parts it takes.
     */
    void reSetInfo(User user, Vip vip, Function0<Unit> block);

    void reSetVip(Vip vip, Function0<Unit> block);

    void reSetUser(User user, Function0<Unit> block);

    void reSetToken(TokenBind bind, Function0<Unit> block);

    void reSetAll(User user, Vip vip, TokenBind bind, Function0<Unit> block);

    /**
     * Fetches again from the server and hands back the updated AccoutInfo when a callback is
     * given.
     */
    void reQueryVipInfo(Function1<AccoutInfo, Unit> callback);

    void reQueryUserInfo(Function1<AccoutInfo, Unit> callback);

    String getToken();

    String getFreshToken();

    /**
     * IProvider requires init; this empty default lets implementers skip it when they need no
     * setup.
     */
    @Override
    default void init(Context context) {
    }
}
