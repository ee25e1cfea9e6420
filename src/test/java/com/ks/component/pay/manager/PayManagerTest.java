/*
 * Runs a whole WeChat purchase through PayManager, with the app's PayProvider, against the
 * StubServer backend. After an SMS sign-in it lists pay types, creates an order, and pays it
 * through PayPlatform's relay activity into FakeWeChat. It then checks that the order's status
 * changes only after the server marks it paid. setUp must run before each test, because
 * PayPlatform and PayManager are singletons whose state would otherwise carry over.
 */
package com.ks.component.pay.manager;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.pay.model.CreateOrderParam;
import com.ks.component.pay.model.CreateOrderResult;
import com.ks.component.pay.model.GetOrderStatuResult;
import com.ks.component.pay.model.GetPayListResult;
import com.ks.component.pay.model.ProductParam;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.base.BaseApplication;
import com.ks.frame.net.bean.KsResult;
import com.ks.frame.pay.PayPlatform;
import com.ks.frame.pay._KSPActivity;
import com.ks.frame.pay.callback.PayCallback;
import com.ks.frame.pay.core.PayState;
import com.ks.frame.pay.core.PayType;
import com.ks.picturebooks.provider.PayProvider;
import com.ks.picturebooks.wxapi.FakeWeChat;
import com.ks.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * Each PayCallback event is recorded as a string with its trade number, so a whole sequence
     * can be compared in one assert.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private FragmentActivity activity;

    private final PayCallback callback = new PayCallback() {
        @Override public void onPlatformNotLogin(PayType t) { events.add("notLogin"); }
        @Override public void onPayStart(PayType t, String id) { events.add("start:" + id); }
        @Override public void onPaySuccess(PayType t, String id, String receipt) { events.add("success:" + id); }
        @Override public void onFail(PayType t, PayState s) { events.add("fail"); }
        @Override public void onPayCancel(PayType t, String id) { events.add("cancel:" + id); }
        @Override public void onPayDealing(PayType t, String id) { events.add("dealing:" + id); }
    };

    @Before
    public void setUp() {
        // Releases PayPlatform first, so state from an earlier test does not carry into this one.
        PayPlatform.INSTANCE.release();
        // the app's pay provider, as InitTask hands it over
        BaseApplication.Companion.setContext(RuntimeEnvironment.getApplication());
        // The context is set before the provider is handed over, as the comment above describes.
        PayManager.INSTANCE.setProvider(new PayProvider());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Casts straight to Success, so an error result fails the test with a ClassCastException.
     */
    private Integer status(String tradeNo) throws Exception {
        KsResult<GetOrderStatuResult> r = await((s, c) -> PayManager.INSTANCE.getPaystatus(tradeNo, null, c));
        return ((KsResult.Success<GetOrderStatuResult>) r).getData().getOrderPayStatusInfo().getStatus();
    }

    /** Opens the relay page PayPlatform started, which hands the pay request on to the platform. */
    private void relay() throws Exception {
        // Waits up to 5 s of looper clock for PayPlatform to start its relay activity, which
        // happens after the pay API call returns.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent relay = shadowOf(activity).getNextStartedActivity();
        // The started activity must be _KSPActivity, not the WeChat page itself.
        assertEquals(_KSPActivity.class.getName(), relay.getComponent().getClassName());
        // Building and setting up the relay runs it, and that is what hands the pay request on to
        // FakeWeChat.
        Robolectric.buildActivity(_KSPActivity.class, relay).setup();
    }

    @Test
    public void payTypesOrderAndWeChatPayThroughTheBackend() throws Exception {
        StubServer server = LoginTestSupport.backend();
        LoginTestSupport.initLogin(null);
        // The sign-in must succeed, because the pay calls that follow run as that user.
        assertEquals(0, LoginTestSupport.login(activity, "13800000501", LoginTestSupport.smsCode(server, "13800000501")).code);

        KsResult<GetPayListResult> types = await((s, c) -> PayManager.INSTANCE.getPayList(List.of(501), c));
        // For product 501, the first pay type offered is 1, the value passed as the pay type
        // below.
        assertEquals(Integer.valueOf(1), ((KsResult.Success<GetPayListResult>) types).getData().getPayTypeListQueryInfos().get(0).getPayType());
        List<ProductParam> products = new ArrayList<>(List.of(new ProductParam("501", "One month", 1)));
        KsResult<CreateOrderResult> order = await((s, c) -> PayManager.INSTANCE.createOrder(
                new CreateOrderParam(1, "android", "vip", products, null, null, null, null), c));
        // The trade number from the created order identifies it in the pay call and in the status
        // checks.
        String tradeNo = ((KsResult.Success<CreateOrderResult>) order).getData().getOrderCreateInfo().getTradeNo();

        // FakeWeChat is installed before paying, so the request meant for WeChat is captured.
        FakeWeChat.install();
        PayManager.INSTANCE.callPayApiThenPay(activity, 1, tradeNo, "vip", callback);
        relay();
        // The stub server's pay API returns the trade number as the prepay id, which reaches the
        // WeChat request unchanged.
        assertEquals(tradeNo, FakeWeChat.lastRequest().getString("_wxapi_payreq_prepayid"));
        // Only the start event has fired; no success or failure comes without a WeChat answer.
        assertEquals(List.of("start:" + tradeNo), events);

        // unpaid until the billing service confirms it
        assertEquals(Integer.valueOf(0), status(tradeNo));
        // markPaid is what flips the order from status 0 to 1.
        server.markPaid(tradeNo);
        assertEquals(Integer.valueOf(1), status(tradeNo));
    }
}
