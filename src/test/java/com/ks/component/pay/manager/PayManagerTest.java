package com.ks.component.pay.manager;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.pay.model.CreateOrderParam;
import com.ks.component.pay.model.CreateOrderResult;
import com.ks.component.pay.model.GetOrderStatuResult;
import com.ks.component.pay.model.GetPayListResult;
import com.ks.component.pay.model.ProductParam;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.net.bean.KsResult;
import com.ks.frame.pay.PayPlatform;
import com.ks.frame.pay._KSPActivity;
import com.ks.frame.pay.callback.OrderDeliveryCallback;
import com.ks.frame.pay.callback.PayCallback;
import com.ks.frame.pay.config.UnResolveOrder;
import com.ks.frame.pay.core.IInAppPay;
import com.ks.frame.pay.core.IPay;
import com.ks.frame.pay.core.IPayPlatProvider;
import com.ks.frame.pay.core.PayParam;
import com.ks.frame.pay.core.PayState;
import com.ks.frame.pay.core.PayType;
import com.ks.frame.pay.core.PlatParam;
import com.ks.frame.pay.request.IPayReq;
import com.ks.frame.pay.request.PayInitConfig;
import com.ks.frame.pay.wxpay.WxPay;
import com.ks.picturebooks.wxapi.FakeWeChat;
import com.ks.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private static final String RECEIPT = "{\"productInfo\":\"{\\\"purchaseToken\\\":\\\"pt1\\\"}\",\"developerPayload\":\"T9\"}";

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final HwPay hw = new HwPay();
    private FragmentActivity activity;

    /** Huawei in-app pay can't be had: the test's own platform, paid with RECEIPT, recording what is consumed. */
    static final class HwPay implements IPay<IPayReq>, IInAppPay {
        final List<Map<String, String>> consumed = new CopyOnWriteArrayList<>();
        final List<UnResolveOrder> undelivered = new ArrayList<>();

        @Override public PayType type() { return PayType.Hw.INSTANCE; }
        @Override public IPayReq createReq(PayParam p) {
            return new IPayReq(this, p) { @Override public void doPayReq(PayCallback cb) { } };
        }
        @Override public void dopay(IPayReq req, PayCallback cb) { cb.onPaySuccess(type(), req.getPayId(), RECEIPT); }
        @Override public void init(PayInitConfig c) { }
        @Override public void release() { }
        @Override public boolean hasInit() { return true; }
        @Override public boolean handlerResult(int code, Intent data) { return false; }
        @Override public void getInAppPlatProducts(Context c, Map<String, String> p) { }
        @Override public void getInAppPlatProductInfo(String id) { }
        @Override public void getInAppUnDeliveryOrders(Context c, int type, OrderDeliveryCallback cb) {
            cb.onDeliveryOrders(type(), undelivered);
        }
        @Override public void notifyInAppPlatConsumeOrder(Context c, Map<String, String> p) { consumed.add(p); }
    }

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
        PayPlatform.INSTANCE.release();
        // WeChat pay as the app's PayProvider gives it, and the test's Huawei platform
        PayManager.INSTANCE.setProvider(new IPayPlatProvider() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override public IPay<IPayReq> getPay(PayType type) { return type == PayType.Wx.INSTANCE ? (IPay) new WxPay() : hw; }
            @Override public IInAppPay getInAppPay() { return hw; }
            @Override public boolean isSupport(PayType type) { return true; }
        });
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Integer status(String tradeNo) throws Exception {
        KsResult<GetOrderStatuResult> r = await((s, c) -> PayManager.INSTANCE.getPaystatus(tradeNo, null, c));
        return ((KsResult.Success<GetOrderStatuResult>) r).getData().getOrderPayStatusInfo().getStatus();
    }

    /** Opens the relay page PayPlatform started, which hands the pay request on to the platform. */
    private void relay() throws Exception {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent relay = shadowOf(activity).getNextStartedActivity();
        assertEquals(_KSPActivity.class.getName(), relay.getComponent().getClassName());
        Robolectric.buildActivity(_KSPActivity.class, relay).setup();
    }

    @Test
    public void payTypesOrderAndWeChatPayThroughTheBackend() throws Exception {
        StubServer server = LoginTestSupport.backend();
        LoginTestSupport.initLogin(null);
        assertEquals(0, LoginTestSupport.login(activity, "13800000501", LoginTestSupport.smsCode(server, "13800000501")).code);

        KsResult<GetPayListResult> types = await((s, c) -> PayManager.INSTANCE.getPayList(List.of(501), c));
        assertEquals(Integer.valueOf(1), ((KsResult.Success<GetPayListResult>) types).getData().getPayTypeListQueryInfos().get(0).getPayType());
        List<ProductParam> products = new ArrayList<>(List.of(new ProductParam("501", "One month", 1)));
        KsResult<CreateOrderResult> order = await((s, c) -> PayManager.INSTANCE.createOrder(
                new CreateOrderParam(1, "android", "vip", products, null, null, null, null), c));
        String tradeNo = ((KsResult.Success<CreateOrderResult>) order).getData().getOrderCreateInfo().getTradeNo();

        FakeWeChat.install();
        PayManager.INSTANCE.callPayApiThenPay(activity, 1, tradeNo, "vip", callback);
        relay();
        assertEquals(tradeNo, FakeWeChat.lastRequest().getString("_wxapi_payreq_prepayid"));
        assertEquals(List.of("start:" + tradeNo), events);

        // unpaid until the billing service confirms it
        assertEquals(Integer.valueOf(0), status(tradeNo));
        server.markPaid(tradeNo);
        assertEquals(Integer.valueOf(1), status(tradeNo));
    }

    @Test
    public void huaweiPayPollsTheStatusUntilPaidThenConsumes() throws Exception {
        net.routes.on("/trade/order/payStatus", json("{\"code\":0,\"data\":{\"orderPayStatusInfo\":{\"status\":0}}}"),
                json("{\"code\":0,\"data\":{\"orderPayStatusInfo\":{\"status\":1}}}"));
        PayManager.INSTANCE.callPlatPay(activity, new PayParam(PayType.Hw.INSTANCE, "T9",
                new PlatParam.HwJson("501", 0, "One month", "18.00", "CN", "CNY")), callback);
        relay();
        idleUntil(() -> events.size() == 1);

        assertEquals(List.of("success:T9"), events);
        assertEquals(2, net.routes.seen("/trade/order/payStatus").size());
        assertEquals(RECEIPT, JsonParser.parseString(net.routes.seen("/trade/order/payStatus").get(1).getBody().readUtf8())
                .getAsJsonObject().get("receipt").getAsString());
        assertEquals(List.of(Map.of("hwtoken", "pt1")), hw.consumed);
    }

    @Test
    public void undeliveredOrdersAreConsumedOncePaid() throws Exception {
        net.routes.on("/trade/order/payStatus", json("{\"code\":0,\"data\":{\"orderPayStatusInfo\":{\"status\":1}}}"));
        hw.undelivered.add(new UnResolveOrder("T10", RECEIPT));

        PayManager.resoveUnDeliveryOrdersAuto(activity, 0);
        idleUntil(() -> !hw.consumed.isEmpty());

        assertEquals(List.of(Map.of("hwtoken", "pt1")), hw.consumed);
    }
}
