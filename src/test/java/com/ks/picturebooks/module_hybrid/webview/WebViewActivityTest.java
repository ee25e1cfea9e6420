package com.ks.picturebooks.module_hybrid.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ks.component.network.NetTestSupport;
import com.ks.frame.base.ActivityLifeCallback;
import com.ks.picturebooks.module_hybrid.R;
import com.ks.picturebooks.module_hybrid.webview.Interactive.JsInteration;
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The common web page as KsRouterHelper.toWebViewPage opens it, on the system WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "http://h5.picturebooks.test/index.html";
    private ActivityController<WebViewActivity> controller;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KsRouterHelperTest.initRouter();
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallback());
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        KsRouterHelper.INSTANCE.toWebViewPage(URL, 1, 0, null, null);
        // ARouter runs its interceptors on a worker thread, then starts the page from the top one on the main thread
        NetTestSupport.idleUntil(() -> shadowOf(top).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(top).getNextStartedActivity()).setup();
        SimpleBaseWebFragment fragment = (SimpleBaseWebFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        web = shadowOf((WebView) fragment.getWebview());
    }

    @Test
    public void pageLoadsItsUrlWithCookiesAndSendsShowAndHideAndGoesBack() {
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("appInfo="));
        web.getWebViewClient().onPageFinished(null, URL);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("window.ks={\"appInfo\":{\"name\":\"picturebooks\",\"platform\":\"android\""));

        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("KSJSBridge.dispatch(\"onPageHideEvent\", {\"result\":\"1\"})"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("KSJSBridge.dispatch(\"onPageShowEvent\""));

        View back = controller.get().findViewById(R.id.sbv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void hybridCallFromThePageIsAnsweredThroughItsJs() {
        JsInteration jscontrol = (JsInteration) web.getJavascriptInterface("jscontrol");
        jscontrol.hybridCall("{\"name\":\"getEnv\",\"callback\":\"getEnv_callback_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.contains("KSJSBridge.dispatch(\"getEnv_callback_1\", {\"code\":0,\"data\":{\"env\":\"pro\"}"));

        jscontrol.hybridCall("{\"name\":\"isWXAppInstalled\",\"callback\":\"wx_callback_2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript().contains("\"data\":{\"isInstalled\":false}"));
    }
}
