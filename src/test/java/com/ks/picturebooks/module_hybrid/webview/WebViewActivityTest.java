/*
 * Opens WebViewActivity through KsRouterHelper.toWebViewPage and inspects its WebView through
 * Robolectric's shadow. The tests check the loaded URL, cookies, injected scripts, page show and
 * hide events, the back button, and hybridCall replies sent through the "jscontrol" interface.
 * Scripts replaces the WebView shadow so that every evaluated script is kept, not only the last;
 * tests that count replies clear it first. setUp builds a top activity, routes to the page, waits
 * for ARouter's start and builds the activity, then takes the WebView from the activity's first
 * fragment.
 */
package com.ks.picturebooks.module_hybrid.webview;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.baselogin.core.request.AccountQueryRequest;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.base.ActivityLifeCallback;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.module_hybrid.R;
import com.ks.picturebooks.module_hybrid.webview.Interactive.JsInteration;
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.stubserver.StubServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The common web page as KsRouterHelper.toWebViewPage opens it, on the system WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewActivityTest.Scripts.class)
public class WebViewActivityTest {

    /** The system WebView's shadow, keeping every script the page is given. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView and every test; the list is concurrent because
         * idleUntil polls it while scripts are added.
         */
        static final List<String> given = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            given.add(script);
            // Calling super keeps ShadowWebView's last evaluated script in step, which the other
            // assertions read.
            super.evaluateJavascript(script, callback);
        }
    }

    @Rule
    public NetTestSupport net = new NetTestSupport();

    /**
     * The shadow WebView only records loads, so this host is never contacted.
     */
    private static final String URL = "http://h5.picturebooks.test/index.html";
    private ActivityController<WebViewActivity> controller;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KsRouterHelperTest.initRouter();
        // Registered before the top activity is built, so it sees that activity created.
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallback());
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        KsRouterHelper.INSTANCE.toWebViewPage(URL, 1, 0, null, null);
        // ARouter runs its interceptors on a worker thread, then starts the page from the top one on the main thread
        NetTestSupport.idleUntil(() -> shadowOf(top).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(top).getNextStartedActivity()).setup();
        // The page lives in a fragment; index 0 takes the first one the manager holds.
        SimpleBaseWebFragment fragment = (SimpleBaseWebFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        web = shadowOf((WebView) fragment.getWebview());
    }

    @Test
    public void pageLoadsItsUrlWithCookiesAndSendsShowAndHideAndGoesBack() {
        assertEquals(URL, web.getLastLoadedUrl());
        // The appInfo cookie is already set for the URL once setUp has finished.
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("appInfo="));
        // The shadow never finishes a load by itself, so the callback is invoked directly; that
        // triggers the window.ks script.
        web.getWebViewClient().onPageFinished(null, URL);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("window.ks={\"appInfo\":{\"name\":\"picturebooks\",\"platform\":\"android\""));

        controller.pause();
        // Idling runs the script the pause posts; that script dispatches onPageHideEvent with
        // result "1".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("KSJSBridge.dispatch(\"onPageHideEvent\", {\"result\":\"1\"})"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("KSJSBridge.dispatch(\"onPageShowEvent\""));

        View back = controller.get().findViewById(R.id.sbv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The click finishes the activity rather than navigating back within the WebView.
        back.performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void hybridCallFromThePageIsAnsweredThroughItsJs() {
        JsInteration jscontrol = (JsInteration) web.getJavascriptInterface("jscontrol");
        // A hybridCall is a JSON string holding a name and a callback; the answer is dispatched to
        // JS under that callback name with code 0 and a data object.
        jscontrol.hybridCall("{\"name\":\"getEnv\",\"callback\":\"getEnv_callback_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.contains("KSJSBridge.dispatch(\"getEnv_callback_1\", {\"code\":0,\"data\":{\"env\":\"pro\"}"));

        jscontrol.hybridCall("{\"name\":\"isWXAppInstalled\",\"callback\":\"wx_callback_2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The Robolectric device has no WeChat installed, so the page is told false.
        assertTrue(web.getLastEvaluatedJavascript().contains("\"data\":{\"isInstalled\":false}"));
    }

    @Test
    public void getSourceAndRefreshUserInfoAnswerOnceUnderTheirCallbacks() throws Exception {
        JsInteration jscontrol = (JsInteration) web.getJavascriptInterface("jscontrol");
        Scripts.given.clear();
        jscontrol.hybridCall("{\"name\":\"getSource\",\"callback\":\"source_3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one script proves getSource answered once.
        assertEquals(1, Scripts.given.size());
        assertTrue(Scripts.given.get(0), Scripts.given.get(0).contains("KSJSBridge.dispatch(\"source_3\", {\"code\":0"));

        // a signed-in user whose nickname has changed at the server since
        StubServer server = LoginTestSupport.backend();
        LoginTestSupport.initLogin(null);
        String mobile = "13800000811";
        LoginHolder.INSTANCE.login(LoginTestSupport.login(controller.get(), mobile, LoginTestSupport.smsCode(server, mobile)).data);
        LoginTestSupport.Result<AccoutInfo> renamed = new LoginTestSupport.Result<>();
        new AccountQueryRequest().accountUpdate(null, "Mia", "", null, null, renamed);
        renamed.await();
        Scripts.given.clear();
        jscontrol.hybridCall("{\"name\":\"refreshUserInfo\",\"callback\":\"user_4\"}");
        // Waits until a script carries the new name, then requires exactly one script, so the
        // refresh answered once and with the fresh data.
        idleUntil(() -> Scripts.given.stream().anyMatch(script -> script.contains("Mia")));
        assertEquals(Scripts.given.toString(), 1, Scripts.given.size());
        assertTrue(Scripts.given.get(0), Scripts.given.get(0).contains("KSJSBridge.dispatch(\"user_4\", {\"code\":0"));
    }
}
