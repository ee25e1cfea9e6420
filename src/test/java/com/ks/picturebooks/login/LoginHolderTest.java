/*
 * Walks one account through restoring, logging in, logging out and re-querying. A saved account is
 * written to MMKV under key_user, as Base64 of fastjson JSON, before the login provider is first
 * fetched; the provider parses it and signals readiness through userParseReadyLiveD. A real SMS
 * login against the stub server replaces it, and the stored value is polled until it holds the new
 * number. The test registers on EventBus only around logout, so events holds just what logout
 * posts, and the old token is put back afterwards to query a session the server has ended.
 */
package com.ks.picturebooks.login;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.component.network.TokenHolder;
import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.base.utils.Base64Utils;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.provider.ILoginProvider;
import com.ks.picturebooks.provider.LoginEventType;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.ui.StartPagesTest;
import com.ks.stubserver.StubServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account state; its own sandbox (config), so that LoginHolder starts here as at the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.login.provider")
public class LoginHolderTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * Copy-on-write so that the subscriber's additions and the polling waits can use it at the
     * same time.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    /**
     * EventBus calls this for each LoginEventType posted while the test object is registered; only
     * the event's type code is kept.
     */
    @Subscribe
    public void onLogin(LoginEventType event) {
        events.add(event.getType());
    }

    @Test
    public void restoresLogsInAndLogsOut() throws Exception {
        KsRouterHelperTest.initRouter();
        StubServer server = LoginTestSupport.backend();
        LoginTestSupport.initLogin(null);
        StartPagesTest.storage();
        // Gson builds the account from a small JSON literal; it is then serialised with fastjson
        // and Base64-encoded, the form the provider reads back from key_user.
        AccoutInfo saved = new Gson().fromJson("{\"user\":{\"userId\":\"7\",\"age\":\"5\"},\"token\":{\"token\":\"t7\",\"refreshToken\":\"r7\"}}", AccoutInfo.class);
        MMKvUtils.put("key_user", Base64Utils.INSTANCE.encodeToString(JSON.toJSONString(saved)));

        // The provider is fetched only after the saved value is in place, so that parsing it at
        // start picks up this account.
        ILoginProvider account = KsRouterHelper.INSTANCE.loginProvider();
        idleUntil(() -> Boolean.TRUE.equals(account.getUserParseReadyLiveD().getValue()));
        assertEquals("7", account.getUserId());
        assertEquals("t7", TokenHolder.INSTANCE.getToken());
        // The age-change value joins userId and age with '@': user 7 aged 5 gives 7@5.
        assertEquals("7@5", account.getAgeChangeLiveD().getValue());

        String mobile = "13800000601";
        AccoutInfo signedIn = LoginTestSupport.login(Robolectric.buildActivity(FragmentActivity.class).setup().get(), mobile, LoginTestSupport.smsCode(server, mobile)).data;
        // Hands the freshly signed-in account to the provider, which replaces the restored one.
        account.login(signedIn);
        idleUntil(() -> Boolean.TRUE.equals(account.getLoginStateLiveD().getValue()));
        assertEquals(signedIn.getUser().getUserId(), account.getUserId());
        // Saving happens in the background: waits until key_user is non-empty and decodes to JSON
        // that contains the new number.
        idleUntil(() -> MMKvUtils.get("key_user", "").toString().length() > 0
                && Base64Utils.INSTANCE.decodeToString(MMKvUtils.get("key_user", "").toString()).contains(mobile));
        assertTrue(account.getJsonAppInfo().getString("user").contains(mobile));
        // The signed-in token is kept to be set again after logout.
        String token = account.getToken();

        EventBus.getDefault().register(this);
        account.logout();
        // Waits for logout's event before unregistering, so nothing posted by logout is missed.
        idleUntil(() -> !events.isEmpty());
        EventBus.getDefault().unregister(this);
        assertFalse(account.isLogined());
        assertEquals("", TokenHolder.INSTANCE.getToken());
        // Logout posts exactly one event, UPDATE_ACCOUNT_INFO_TYPE.
        assertEquals(List.of(LoginEventType.UPDATE_ACCOUNT_INFO_TYPE), events);
        // After logout the app info carries an empty JSON object as its user.
        assertEquals("{}", account.getJsonAppInfo().getString("user"));
        // the server closed the session: the account query with its token finds no user
        TokenHolder.INSTANCE.setToken(token);
        List<Object> answers = new CopyOnWriteArrayList<>();
        // The callback is a Kotlin function returning Unit; String.valueOf turns a null info into
        // the string "null", which is what the assertion checks.
        account.reQueryUserInfo(info -> {
            answers.add(String.valueOf(info));
            return Unit.INSTANCE;
        });
        idleUntil(() -> !answers.isEmpty());
        assertEquals(List.of("null"), answers);
    }
}
