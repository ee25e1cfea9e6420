package com.ks.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ks.component.shortvoiceplayer.KsMediaPlayerManager;
import com.ks.frame.urirouter.KsUriRouter;
import com.ks.frame.urirouter.KsUriRouterTest;
import com.ks.frame.urirouter.common.DefaultRootUriHandler;
import com.ks.picturebooks.module_hybrid.reactnative.PictureBookPackage;
import com.ks.picturebooks.router.KsRouterHelperTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** The React Native host as InitTask starts it, on the stand-in engine: the test plays the JS side through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class RNHostTest {

    /** The app's RN pages (search, channel, mine) come with their parts; this one names a module, a page and params. */
    public static class Page extends RNFragment {
        @Override protected String getModuleName() { return "ks-rn-book-search"; }
        @Override protected String getPage() { return "home"; }
        @Override protected Bundle getParams() {
            Bundle params = new Bundle();
            params.putString("keyword", "bear");
            return params;
        }
    }

    private Page page;

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        RNCenter.init(RuntimeEnvironment.getApplication(), new PictureBookPackage(), false, new OkHttpClient(), false, true);
        // RNCenter is set up once per JVM: each test starts before JS has reported initSuccess
        ReflectionHelpers.setStaticField(RNCenter.class, "mReactInstance", null);
        page = new Page();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CatalystInstanceImpl bridge() {
        return (CatalystInstanceImpl) RNCenter.getReactInstanceManager("ks-rn-book-search").getCurrentReactContext().getCatalystInstance();
    }

    private static ReadableMap hybridCall(String name, WritableNativeMap params) throws Exception {
        WritableNativeMap call = new WritableNativeMap();
        call.putString("name", name);
        call.putMap("params", params);
        PromiseImpl promise = (PromiseImpl) bridge().invokeNativeMethod("KSNative", "hybridCall", call);
        shadowOf(Looper.getMainLooper()).idle();
        return (ReadableMap) promise.getValue();
    }

    @Test
    public void pageWaitsForInitSuccessThenLoadsItsBundleWithPropsAndSendsBack() throws Exception {
        ReactRootView root = (ReactRootView) page.getView();
        assertNull(root.getJSModuleName());

        bridge().invokeNativeMethod("KSRNModule", "initSuccess");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ks-rn-book-search", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("bear", props.getBundle("params").getString("keyword"));
        assertEquals("home", props.getString("page"));
        assertTrue(bridge().getLoadedScripts().contains("assets://ks_rn_book_search.bundle"));

        page.onBackPressed();
        List<Object[]> calls = bridge().getJSCalls();
        Object[] back = calls.get(calls.size() - 1);
        assertEquals("onReceiveHybridEvent", back[1]);
        assertEquals("onBackPressed", ((ReadableMap) back[2]).getString("eventName"));
        assertEquals(props.getString("id"), ((ReadableMap) back[2]).getMap("params").getString("id"));
    }

    @Test
    public void ksNativeCallsReachTheirFunctionsAndAnUnknownNameOpensItsPage() throws Exception {
        ReadableMap env = hybridCall("getEnv", new WritableNativeMap());
        assertEquals(0, env.getInt("code"));
        assertEquals("pro", env.getMap("data").getString("env"));
        // no login provider in the build yet: the user info is empty
        assertEquals(0, hybridCall("getUserInfo", new WritableNativeMap()).getInt("code"));

        WritableNativeMap player = new WritableNativeMap();
        player.putString("name", "rnPlayer");
        assertEquals(0, hybridCall("audioCreate", player).getInt("code"));
        assertTrue(KsMediaPlayerManager.INSTANCE.getPlayManagerMap().containsKey("rnPlayer"));
        assertEquals(0, hybridCall("pay", new WritableNativeMap()).getMap("data").getInt("status"));

        KsUriRouterTest.clearRouter();
        DefaultRootUriHandler root = new DefaultRootUriHandler(RuntimeEnvironment.getApplication());
        List<Uri> started = new ArrayList<>();
        root.addInterceptor((request, callback) -> {
            started.add(request.getUri());
            callback.onNext();
        });
        KsUriRouter.init(root, (ctx, name, params) -> { });
        WritableNativeMap album = new WritableNativeMap();
        album.putString("albumId", "7");
        assertNull(hybridCall("AlbumList", album));
        assertEquals("AlbumList", started.get(0).getQueryParameter("page"));
        // the page's params travel base64-encoded in the URI
        String params = started.get(0).getQueryParameter("pageParams");
        assertEquals("{\"albumId\":\"7\"}", new String(java.util.Base64.getDecoder().decode(params)));
    }
}
