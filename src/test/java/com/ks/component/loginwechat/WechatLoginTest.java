/*
 * Exercises WeChat sign-in through the login component registered with WechatLoginSupplier. One
 * test checks the JSON the sign-in request posts to the routed endpoint. The other installs
 * FakeWeChat and delivers a cancelled SendAuth response through WXEntryActivity, which must fail
 * the login and reach the rollback of getThirdParam.
 */
package com.ks.component.loginwechat;

import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.BaseLoginSimpleComponent;
import com.ks.component.baselogin.IRollBack;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.baselogin.LoginTestSupport.Result;
import com.ks.component.baselogin.bean.LoginParam;
import com.ks.component.loginwechat.core.supplier.WechatLoginSupplier;
import com.ks.component.network.NetTestSupport;
import com.ks.picturebooks.wxapi.FakeWeChat;
import com.ks.picturebooks.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

/** WeChat sign-in: the request that signs the WeChat user in (the OpenSDK is the real one). */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Test
    public void theSignInRequestSendsTheWeChatUser() throws Exception {
        LoginTestSupport.initLogin(List.of(new WechatLoginSupplier()));
        net.routes.on("/userapi/login/wechat", json("{\"code\":0,\"data\":{\"user\":{\"userId\":\"u7\"}}}"));
        // Map.of rejects null values, so the map is copied into a HashMap before headImgUrl is set
        // to null.
        Map<String, String> user = new HashMap<>(Map.of("openid", "o1", "unionId", "un1", "nickname", "Mia"));
        user.put("headImgUrl", null);

        Result<AccoutInfo> result = new Result<>();
        BaseLoginSimpleComponent.INSTANCE.get(25002).getLoginRequest().request(user, new LoginParam("13800000401", "123456"), null, result);

        assertEquals("u7", result.await().data.getUser().getUserId());
        // Parsed as JSON so key order does not matter. The null headImgUrl is sent as an empty
        // string and openid is sent as openId. The mobile and SMS code come from LoginParam, and
        // an anonymousId is added that is not among the inputs.
        assertEquals(JsonParser.parseString("{\"mobile\":\"13800000401\",\"smsCode\":\"123456\",\"nickname\":\"Mia\",\"headImgUrl\":\"\",\"openId\":\"o1\","
                + "\"unionId\":\"un1\",\"anonymousId\":\"anon-1\"}"),
                JsonParser.parseString(net.routes.seen("/userapi/login/wechat").get(0).getBody().readUtf8()));
    }

    @Test
    public void aCancelledAuthorizationFailsTheLoginAndGoesToTheRollback() throws Exception {
        LoginTestSupport.initLogin(List.of(new WechatLoginSupplier()));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FakeWeChat.install();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;

        Result<AccoutInfo> login = new Result<>();
        BaseLoginSimpleComponent.INSTANCE.get(25002).getLoginExcuter().login(host, null, login);
        // Creating WXEntryActivity with the answer intent delivers the cancelled response as
        // WeChat would.
        Robolectric.buildActivity(WXEntryActivity.class, FakeWeChat.answer(cancelled)).create();
        assertEquals(-1, login.await().code);
        assertNull(login.data);

        List<String> heard = new ArrayList<>();
        // The user callback must not run; only the rollback hears the failure, with the same -1
        // code.
        BaseLoginSimpleComponent.INSTANCE.get(25002).getThirdParam(host, params -> {
            heard.add("user " + params);
            // A Kotlin function type must return Unit, so the Java lambda returns Unit.INSTANCE.
            return Unit.INSTANCE;
        }, new IRollBack() {
            @Override public void onStartLoading() { }
            @Override public void onEndLoading() { }
            @Override public void onUseInfoResult(HashMap<String, String> result, Integer code, String msg) {
                heard.add("rollback " + code);
            }
        });
        Robolectric.buildActivity(WXEntryActivity.class, FakeWeChat.answer(cancelled)).create();
        assertEquals(List.of("rollback -1"), heard);
    }
}
