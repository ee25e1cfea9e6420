/*
 * Runs the whole pay path through to the RN page's pay call. The test signs in to the local
 * backend, then creates an order and asks the pay API for its order info through PayManager. It
 * hands that info to KsThirdFunction.handlePayFun as the page would, and checks both the reply and
 * the order's status afterwards. The steps depend on one another in order: the trade number from
 * the order feeds callPayApi, whose orderInfo feeds handlePayFun, which starts _KSPActivity. Login
 * comes before ordering, and the lifecycle callback is registered before the top activity is built
 * so it sees that activity created.
 */
package com.ks.picturebooks.module_hybrid.common;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.component.pay.manager.PayManager;
import com.ks.component.pay.model.CreateOrderParam;
import com.ks.component.pay.model.CreateOrderResult;
import com.ks.component.pay.model.DoPayResult;
import com.ks.component.pay.model.GetOrderStatuResult;
import com.ks.component.pay.model.ProductParam;
import com.ks.frame.base.ActivityLifeCallback;
import com.ks.frame.base.BaseApplication;
import com.ks.frame.net.bean.KsResult;
import com.ks.frame.pay.PayPlatform;
import com.ks.frame.pay._KSPActivity;
import com.ks.picturebooks.provider.PayProvider;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.stubserver.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RN page's pay call (KsThirdFunction, type 2) for an order of the backend stand-in; no WeChat on this device. */
@RunWith(RobolectricTestRunner.class)
public class KsThirdFunctionTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Test
    public void aPayCallForAnOrderOfTheStandInReportsItsFailureAndTheOrderStaysUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KsRouterHelperTest.initRouter();
        // Releases the PayPlatform singleton first, so pay state from an earlier test in the JVM
        // does not carry in.
        PayPlatform.INSTANCE.release();
        BaseApplication.Companion.setContext(app);
        // The provider is set on the PayManager singleton before any order call goes through it.
        PayManager.INSTANCE.setProvider(new PayProvider());
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallback());
        FragmentActivity top = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StubServer server = LoginTestSupport.backend();
        LoginTestSupport.initLogin(null);
        LoginTestSupport.login(top, "13800000703", LoginTestSupport.smsCode(server, "13800000703"));
        // await turns the callback-style API into a returned KsResult. The cast to Success below
        // throws if the request failed, which is how a backend error shows up here.
        KsResult<CreateOrderResult> order = await((s, c) -> PayManager.INSTANCE.createOrder(new CreateOrderParam(1, "android", "vip",
                new ArrayList<>(List.of(new ProductParam("501", "One month", 1))), null, null, null, null), c));
        String tradeNo = ((KsResult.Success<CreateOrderResult>) order).getData().getOrderCreateInfo().getTradeNo();

        KsResult<DoPayResult> pay = await((s, c) -> PayManager.INSTANCE.callPayApi(1, tradeNo, "vip", c));
        // The orderInfo comes from the pay API's answer, not from the order, so callPayApi must
        // come first.
        String orderInfo = ((KsResult.Success<DoPayResult>) pay).getData().getPayCreateInfo().getPayResultJson().getOrderInfo();

        List<ReadableMap> replies = new ArrayList<>();
        KsThirdFunction.INSTANCE.handlePayFun("callPaySDK", new HashMap<>(Map.of("type", "wx", "tradeNo", tradeNo,
                "orderInfo", orderInfo)), 2, new CommonDataCallback<ReadableMap>() {
            // Every reply the page would receive is collected; the assertion reads only the first.
            @Override public void onCallback(ReadableMap t, String eventName) { replies.add(t); }
        });
        // handlePayFun only records a start of _KSPActivity from the top activity; building it
        // from that intent is what runs the pay attempt.
        Robolectric.buildActivity(_KSPActivity.class, shadowOf(top).getNextStartedActivity()).setup();
        idleUntil(() -> !replies.isEmpty());
        // no WeChat here: the pay fails and the page hears it
        assertEquals("1", replies.get(0).getString("status"));
        KsResult<GetOrderStatuResult> status = await((s, c) -> PayManager.INSTANCE.getPaystatus(tradeNo, null, c));
        // The order is re-read from the server after the failed pay, and its pay status is still
        // 0.
        assertEquals(Integer.valueOf(0), ((KsResult.Success<GetOrderStatuResult>) status).getData().getOrderPayStatusInfo().getStatus());
    }
}
