/*
 * Calls KsCommonFunction.handleCommonFunc as the React Native module does, with caller type 2, and
 * checks the ReadableMap each function answers with. setUp supplies a router, a disk manager, a
 * share provider and a top activity whose lifecycle the ActivityLifeCallback sees. call collects
 * every reply into one list and returns the newest. Environment, cache size and sharing are
 * checked in one test, and user info and logout in another.
 */
package com.ks.picturebooks.module_hybrid.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;
import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.base.ActivityLifeCallback;
import com.ks.frame.disk.DiskManager;
import com.ks.frame.share.KsShare;
import com.ks.frame.share._KShareActivity;
import com.ks.picturebooks.base.app.ShareProvider;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.router.KsRouterHelperTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The common functions as the RN module (type 2) calls them, answering in a bridge map. */
@RunWith(RobolectricTestRunner.class)
public class KsCommonFunctionTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();

    private final List<Object> replies = new ArrayList<>();
    private Activity top;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        KsRouterHelperTest.initRouter();
        DiskManager.init(app);
        KsShare.setShareProvider(new ShareProvider());
        // Registered before top is built, so the callback sees top's lifecycle from its creation.
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallback());
        top = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ReadableMap call(String name, Map<String, Object> params) {
        // The arguments are copied into a HashMap, so the handler gets a mutable map rather than
        // the immutable one from Map.of.
        KsCommonFunction.INSTANCE.handleCommonFunc(name, new HashMap<>(params), 2, new CommonDataCallback<Object>() {
            @Override public void onCallback(Object t, String eventName) { replies.add(t); }
        });
        // This is the newest reply of the whole test, not only of this call. A function that
        // answers later leaves call returning an earlier reply, or null.
        return replies.isEmpty() ? null : (ReadableMap) replies.get(replies.size() - 1);
    }

    @Test
    public void envCacheAndShareAnswerTheBridge() throws Exception {
        assertEquals("pro", call("getEnv", Map.of()).getString("env"));

        // The directory of type 257 is the one whose size getCache reports, as the next steps
        // show.
        File cache = DiskManager.getInstance().getDirType(257).getFile();
        cache.mkdirs();
        // 3 × 1024 = 3072 bytes, which getCache reports as "3".
        Files.write(new File(cache, "page.png").toPath(), new byte[3 * 1024]);
        assertEquals("3", call("getCache", Map.of()).getString("size"));
        call("clearCache", Map.of());
        assertEquals("0", call("getCache", Map.of()).getString("size"));

        // no WeChat on this device: the share takes its fail path through KsShare's relay page
        replies.clear();
        call("share", Map.of("where", "wx", "type", "text", "params", Map.of("text", "hello")));
        Intent relay = shadowOf(top).getNextStartedActivity();
        assertEquals(_KShareActivity.class.getName(), relay.getComponent().getClassName());
        // Building the relay page runs the share, which fails and answers through the callback.
        Robolectric.buildActivity(_KShareActivity.class, relay).setup();
        assertEquals("分享失败", ((ReadableMap) replies.get(0)).getString("message"));
        // For "qq" the answer comes at once, so call returns it directly.
        assertEquals("没有找到分享平台", call("share", Map.of("where", "qq", "type", "text", "params", Map.of())).getString("message"));
    }

    @Test
    public void userInfoAndLogoutGoThroughTheLoginProvider() throws Exception {
        String mobile = "13800000702";
        LoginTestSupport.initLogin(null);
        AccoutInfo account = LoginTestSupport.login((FragmentActivity) top, mobile, LoginTestSupport.smsCode(LoginTestSupport.backend(), mobile)).data;
        LoginHolder.INSTANCE.login(account);
        String userId = account.getUser().getUserId();
        assertTrue(call("getUserInfo", Map.of()).getString("user").contains(userId));

        call("logout", Map.of());
        // Logout completes asynchronously, so the state is waited for before the assertion.
        NetTestSupport.idleUntil(() -> !LoginHolder.INSTANCE.isLogined());
        assertFalse(LoginHolder.INSTANCE.isLogined());
    }
}
