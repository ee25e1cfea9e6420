package com.ks.component.loginwechat;

import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.BaseLoginSimpleComponent;
import com.ks.component.baselogin.ILoginSupplier;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.baselogin.LoginTestSupport.Result;
import com.ks.component.baselogin.bean.LoginParam;
import com.ks.component.loginwechat.core.supplier.WechatLoginSupplier;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.wechatlogin.WechatCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat sign-in with no WeChat app on the device (the OpenSDK is the real one). */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Test
    public void withoutWeChatNothingIsSignedIn() throws Exception {
        LoginTestSupport.initLogin(List.of(new WechatLoginSupplier()));
        ILoginSupplier wechat = BaseLoginSimpleComponent.INSTANCE.get(25002);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertFalse(WechatCaller.INSTANCE.isWXAppInstalled(activity));

        Result<AccoutInfo> result = new Result<>();
        wechat.getLoginExcuter().login(activity, new LoginParam("", ""), result);
        List<Map<String, String>> params = new ArrayList<>();
        wechat.getThirdParam(activity, p -> { params.add(p); return Unit.INSTANCE; }, null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // WeChat answers no user: no sign-in request, no result, and empty third-party parameters
        assertTrue(result.events.isEmpty());
        assertTrue(net.routes.seen("/userapi/login/wechat").isEmpty());
        assertNull(params.get(0).get("openid"));
    }

    @Test
    public void theSignInRequestSendsTheWeChatUser() throws Exception {
        LoginTestSupport.initLogin(List.of(new WechatLoginSupplier()));
        net.routes.on("/userapi/login/wechat", json("{\"code\":0,\"data\":{\"user\":{\"userId\":\"u7\"}}}"));
        Map<String, String> user = new HashMap<>(Map.of("openid", "o1", "unionId", "un1", "nickname", "Mia"));
        user.put("headImgUrl", null);

        Result<AccoutInfo> result = new Result<>();
        BaseLoginSimpleComponent.INSTANCE.get(25002).getLoginRequest().request(user, new LoginParam("13800000401", "123456"), null, result);

        assertEquals("u7", result.await().data.getUser().getUserId());
        assertEquals(JsonParser.parseString("{\"mobile\":\"13800000401\",\"smsCode\":\"123456\",\"nickname\":\"Mia\",\"headImgUrl\":\"\",\"openId\":\"o1\","
                + "\"unionId\":\"un1\",\"anonymousId\":\"anon-1\"}"),
                JsonParser.parseString(net.routes.seen("/userapi/login/wechat").get(0).getBody().readUtf8()));
    }
}
