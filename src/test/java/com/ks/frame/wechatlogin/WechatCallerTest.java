/*
 * Checks that WechatCaller.getCode answers its callback with null in two cases: when no WeChat app
 * is present, and when the user refuses sign-in. The first call runs before FakeWeChat.install(),
 * so its answer must come at once. After install, the request is sent, and it is answered only
 * when WXEntryActivity is created with FakeWeChat.answer carrying a denied SendAuth response.
 */
package com.ks.frame.wechatlogin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ks.picturebooks.wxapi.FakeWeChat;
import com.ks.picturebooks.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatCallerTest {

    @Test
    public void loginAnswersNullWithoutWeChatAndWhenRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One list collects every answer, so after the refusal it must hold exactly two nulls, one
        // for each getCode call.
        List<Object> got = new ArrayList<>();
        WechatCaller.INSTANCE.registerApp(host, "wxapp", "secret");
        WechatCaller.INSTANCE.getCode(host, r -> { got.add(r); return Unit.INSTANCE; });
        assertEquals(Arrays.asList((Object) null), got);

        FakeWeChat.install();
        WechatCaller.INSTANCE.getCode(host, r -> { got.add(r); return Unit.INSTANCE; });
        assertEquals("snsapi_userinfo", FakeWeChat.lastRequest().getString("_wxapi_sendauth_req_scope"));
        // Still one entry: the second callback waits until the entry activity delivers the
        // response.
        assertEquals(1, got.size());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Robolectric.buildActivity(WXEntryActivity.class, FakeWeChat.answer(resp)).create();
        assertEquals(Arrays.asList(null, null), got);
    }
}
