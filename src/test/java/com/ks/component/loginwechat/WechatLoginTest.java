/*
 * Sends the WeChat sign-in request through the component registered by WechatLoginSupplier, with a
 * queued JSON reply from MockWebServer. It checks both the parsed account and the exact body that
 * was sent.
 */
package com.ks.component.loginwechat;

import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.BaseLoginSimpleComponent;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.baselogin.LoginTestSupport.Result;
import com.ks.component.baselogin.bean.LoginParam;
import com.ks.component.loginwechat.core.supplier.WechatLoginSupplier;
import com.ks.component.network.NetTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat sign-in: the request that signs the WeChat user in (the OpenSDK is the real one). */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Test
    public void theSignInRequestSendsTheWeChatUser() throws Exception {
        LoginTestSupport.initLogin(List.of(new WechatLoginSupplier()));
        // A single queued reply whose user id is u7; a second request to this path would get a
        // 404.
        net.routes.on("/userapi/login/wechat", json("{\"code\":0,\"data\":{\"user\":{\"userId\":\"u7\"}}}"));
        // A HashMap copy is needed because Map.of refuses null values, and a null headImgUrl is
        // the case being tested.
        Map<String, String> user = new HashMap<>(Map.of("openid", "o1", "unionId", "un1", "nickname", "Mia"));
        user.put("headImgUrl", null);

        Result<AccoutInfo> result = new Result<>();
        // The user map comes first and the LoginParam second; the mobile and SMS code in the body
        // come from the LoginParam.
        BaseLoginSimpleComponent.INSTANCE.get(25002).getLoginRequest().request(user, new LoginParam("13800000401", "123456"), null, result);

        assertEquals("u7", result.await().data.getUser().getUserId());
        // Both sides are parsed as JSON, so key order does not matter. The body renames openid to
        // openId, keeps unionId and nickname, and sends the null headImgUrl as an empty string.
        assertEquals(JsonParser.parseString("{\"mobile\":\"13800000401\",\"smsCode\":\"123456\",\"nickname\":\"Mia\",\"headImgUrl\":\"\",\"openId\":\"o1\","
                + "\"unionId\":\"un1\",\"anonymousId\":\"anon-1\"}"),
                JsonParser.parseString(net.routes.seen("/userapi/login/wechat").get(0).getBody().readUtf8()));
    }
}
