/*
 * Opens the RN mine page through the router, then acts as the JS side: it calls native modules
 * with invokeNativeMethod and reads what native pushed back from getJSCalls and getLoadedScripts.
 * setUp needs its order: the login backend and agreement first, then the router, a host
 * FragmentActivity, the route to RNMine and finally the started KsReactNativeActivity. Each bridge
 * call is followed by a main-looper idle, because module work posted there has not run until then.
 */
package com.ks.rn;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.basedata.AccoutInfo;
import com.ks.component.basedata.User;
import com.ks.component.network.NetTestSupport;
import com.ks.component.shortvoiceplayer.KsMediaPlayerManager;
import com.ks.picturebooks.ProcessPerTest;
import com.ks.picturebooks.R;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.mine.ui.activity.KsReactNativeActivity;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.router.RouterExtra;
import com.ks.picturebooks.ui.StartPagesTest;
import com.ks.picturebooks.ui.activity.AlbumDetailActivity;
import com.ks.stubserver.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The React Native host as the start sets it up, on the stand-in engine, through one of the app's RN pages (the mine
 * page in KsReactNativeActivity): the test plays the JS side through its bridge.
 */
@RunWith(ProcessPerTest.class)
public class RNHostTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * The login backend; the refresh test reads the SMS code from it for its login.
     */
    private StubServer server;
    private KsReactNativeActivity page;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.backend();
        StartPagesTest.agreed();
        KsRouterHelperTest.initRouter(); // ARouter starts pages from this test's application
        Robolectric.buildActivity(FragmentActivity.class).setup(); // the page it opens from
        KsRouterHelper.INSTANCE.toRnPage("RNMine");
        page = KsRouterHelperTest.started(KsReactNativeActivity.class);
        // Runs the page's posted setup so its fragment and React root exist before a test looks
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CatalystInstanceImpl bridge() {
        // The instance manager is looked up under the same module name the page later loads. It is
        // cast to CatalystInstanceImpl because invokeNativeMethod, getJSCalls and getLoadedScripts
        // are called on that class.
        return (CatalystInstanceImpl) RNCenter.getReactInstanceManager("ks-rn-book-mine").getCurrentReactContext().getCatalystInstance();
    }

    /**
     * Builds the {name, params} map that KSNative.hybridCall takes and returns its promise. The
     * idle lets posted work settle the promise before getValue reads it.
     */
    private static PromiseImpl hybridCall(String name, WritableNativeMap params) throws Exception {
        WritableNativeMap call = new WritableNativeMap();
        call.putString("name", name);
        call.putMap("params", params);
        PromiseImpl promise = (PromiseImpl) bridge().invokeNativeMethod("KSNative", "hybridCall", call);
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    private static ReadableMap answer(String name, WritableNativeMap params) throws Exception {
        // The value the promise was resolved with; the unknown-name case expects null here.
        return (ReadableMap) hybridCall(name, params).getValue();
    }

    /** The last hybrid event pushed to JS. */
    private static ReadableMap lastEvent() {
        // Reads the third element of the last recorded JS call as the event map. With no call
        // recorded yet, get(-1) throws.
        List<Object[]> calls = bridge().getJSCalls();
        return (ReadableMap) calls.get(calls.size() - 1)[2];
    }

    @Test
    public void pageWaitsForInitSuccessThenLoadsItsBundleWithPropsAndSendsBack() throws Exception {
        // Before initSuccess the root has no module name, which shows nothing has been loaded yet.
        RNFragment fragment = (RNFragment) page.getSupportFragmentManager().findFragmentById(R.id.rn_page_container);
        ReactRootView root = (ReactRootView) fragment.getView();
        assertNull(root.getJSModuleName());

        // Only this JS-side signal makes the page start its bundle: after the idle the root
        // carries the module name and the props, and the bundle script is loaded.
        bridge().invokeNativeMethod("KSRNModule", "initSuccess");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ks-rn-book-mine", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("home", props.getString("page"));
        assertTrue(bridge().getLoadedScripts().contains("assets://ks_rn_book_mine.bundle"));

        // A back press goes to JS as an onBackPressed event whose params id matches the id in the
        // page's props.
        fragment.onBackPressed();
        assertEquals("onBackPressed", lastEvent().getString("eventName"));
        assertEquals(props.getString("id"), lastEvent().getMap("params").getString("id"));
    }

    @Test
    public void ksNativeCallsReachTheirFunctionsAndAnUnknownNameOpensItsPage() throws Exception {
        // A success answer has code 0 with its payload under data; getEnv reports "pro".
        ReadableMap env = answer("getEnv", new WritableNativeMap());
        assertEquals(0, env.getInt("code"));
        assertEquals("pro", env.getMap("data").getString("env"));
        WritableNativeMap player = new WritableNativeMap();
        player.putString("name", "rnPlayer");
        // audioCreate registers a player in KsMediaPlayerManager under the name given in params.
        assertEquals(0, answer("audioCreate", player).getInt("code"));
        assertTrue(KsMediaPlayerManager.INSTANCE.getPlayManagerMap().containsKey("rnPlayer"));
        assertEquals(0, answer("pay", new WritableNativeMap()).getMap("data").getInt("status"));

        // a name KSNative does not know is a page: the URI router's RN link, which the page delegate opens
        WritableNativeMap album = new WritableNativeMap();
        album.putString("albumId", "7");
        // The unknown name resolves no value; the opened AlbumDetailActivity carries albumId "7"
        // as its ALBUM_ID extra.
        assertNull(answer("AlbumList", album));
        assertEquals("7", KsRouterHelperTest.startedIntent(AlbumDetailActivity.class).getStringExtra(RouterExtra.ALBUM_ID));
    }

    @Test
    public void refreshCallsAnswerAtOnceAndPushTheRefreshedUser() throws Exception {
        String mobile = "13800000731";
        // A real login round trip against the backend, with the SMS code fetched from that server,
        // gives the account and its userId.
        AccoutInfo account = LoginTestSupport.login(page, mobile, LoginTestSupport.smsCode(server, mobile)).data;
        LoginHolder.INSTANCE.login(account);
        String userId = account.getUser().getUserId();
        // a stale account here: the refresh brings the server's back as the pushed event
        LoginHolder.INSTANCE.reSetUser(new User(), null);
        // The promise resolves with code 0 at once, while the event arrives later, so idleUntil
        // keeps idling until the last event is onRefreshUserInfoEvent. Its user string must then
        // contain the server's userId.
        assertEquals(0, answer("refreshUserInfo", new WritableNativeMap()).getInt("code"));
        idleUntil(() -> "onRefreshUserInfoEvent".equals(lastEvent().getString("eventName")));
        assertTrue(lastEvent().getMap("params").getString("user").contains(userId));
        // a token refresh that succeeds answers its promise too
        assertEquals(0, answer("refreshToken", new WritableNativeMap()).getInt("code"));
    }
}
