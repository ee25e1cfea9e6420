/*
 * Drives PayPlatform the way the app does and checks the callback sequence for WeChat and Alipay
 * payments. doPay starts a relay activity, _KSPActivity, from the host, and the test builds that
 * activity from the captured intent so the payment actually runs. A WeChat answer comes in through
 * WXPayEntryActivity, which starts a second relay, and the outcome reaches the callback only
 * through that relay. Each relay and entry page must be finishing once the outcome is delivered.
 */
package com.ks.frame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ks.frame.base.BaseApplication;
import com.ks.frame.pay.callback.PayCallback;
import com.ks.frame.pay.core.PayParam;
import com.ks.frame.pay.core.PayState;
import com.ks.frame.pay.core.PayType;
import com.ks.frame.pay.core.PlatParam;
import com.ks.picturebooks.provider.PayProvider;
import com.ks.picturebooks.wxapi.FakeWeChat;
import com.ks.picturebooks.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayPlatformTest {

    /**
     * Records each callback as one string, so a whole sequence compares in a single assertEquals.
     * onFail casts the state to PayState.PayFail, so any other failure state would throw in the
     * test.
     */
    static class Recorder implements PayCallback {
        final List<String> events = new ArrayList<>();
        @Override public void onPlatformNotLogin(PayType t) { events.add("notLogin"); }
        @Override public void onPayStart(PayType t, String id) { events.add("start:" + id); }
        @Override public void onPaySuccess(PayType t, String id, String receipt) { events.add("success:" + id); }
        @Override public void onFail(PayType t, PayState s) { events.add("fail:" + ((PayState.PayFail) s).getCode()); }
        @Override public void onPayCancel(PayType t, String id) { events.add("cancel:" + id); }
        @Override public void onPayDealing(PayType t, String id) { events.add("dealing:" + id); }
    }

    private Activity host;

    @Before
    public void setUp() {
        // PayPlatform is a singleton, so the previous test's state is released before the context
        // and provider are set again.
        PayPlatform.INSTANCE.release();
        BaseApplication.Companion.setContext(RuntimeEnvironment.getApplication());
        PayPlatform.INSTANCE.setProvider(new PayProvider());
        // A real, created activity is needed as host, because the relay is started from it and
        // read back through its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static PayParam wxParam(String tradeNo) {
        return new PayParam(PayType.Wx.INSTANCE, tradeNo,
                new PlatParam.WxJson("wxapp", "sign", "prepay1", "partner", "Sign=WXPay", "nonce", null, "1700000000"));
    }

    /** doPay as the app calls it; returns the relay page it started, created. */
    private Activity pay(PayParam param, Recorder cb) {
        PayPlatform.doPay(host, param, cb);
        Intent relay = shadowOf(host).getNextStartedActivity();
        assertEquals(_KSPActivity.class.getName(), relay.getComponent().getClassName());
        return Robolectric.buildActivity(_KSPActivity.class, relay).setup().get();
    }

    @Test
    public void wxPayWithoutWeChatFails() {
        Recorder cb = new Recorder();
        Activity relay = pay(wxParam("T1"), cb);
        assertEquals(Arrays.asList("start:T1", "fail:" + PayState.Companion.getPAY_CODE_ERR()), cb.events);
        assertTrue(relay.isFinishing());
    }

    @Test
    public void wxPayResultFromWeChatReachesCallback() throws Exception {
        FakeWeChat.install();
        // Codes and expected events pair by index: 0 gives success, -2 gives cancel, and -1 gives
        // a fail that carries the code -1.
        int[] codes = {0, -2, -1};
        String[] expected = {"success:T2", "cancel:T2", "fail:-1"};
        for (int i = 0; i < codes.length; i++) {
            Recorder cb = new Recorder();
            Activity relay = pay(wxParam("T2"), cb);
            // Before WeChat answers, the request bundle already holds the prepay id from
            // PlatParam.WxJson, and the callback has seen only the start event.
            Bundle sent = FakeWeChat.lastRequest();
            assertNotNull("the pay request reaches WeChat", sent);
            assertEquals("prepay1", sent.getString("_wxapi_payreq_prepayid"));
            assertEquals(Arrays.asList("start:T2"), cb.events);

            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, FakeWeChat.answer(resp)).create().get();
            // The entry activity does not report by itself. It forwards the answer to a new relay,
            // and the callback hears the outcome only when that relay is created.
            Intent toRelay = shadowOf(entry).getNextStartedActivity();
            Activity second = Robolectric.buildActivity(_KSPActivity.class, toRelay).create().get();

            assertEquals(Arrays.asList("start:T2", expected[i]), cb.events);
            assertTrue(entry.isFinishing() && second.isFinishing() && relay.isFinishing());
        }
    }

    @Test
    public void aliPayWithoutAlipayIsNotPaid() throws Exception {
        Recorder cb = new Recorder();
        pay(new PayParam(PayType.Ali.INSTANCE, "T3", new PlatParam.AliJson("order=1")), cb);
        // The Alipay outcome is not delivered during pay, so the test waits until two events are
        // recorded.
        FakeWeChat.await(() -> cb.events.size() == 2);
        assertEquals(Arrays.asList("start:T3", "fail:" + PayState.Companion.getPAY_CODE_ERR()), cb.events);
    }
}
