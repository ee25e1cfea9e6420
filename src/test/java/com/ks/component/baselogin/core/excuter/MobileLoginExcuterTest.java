/*
 * Signs in with an SMS code through MobileLoginExcuter and checks the result code, the account
 * data and what TokenHolder keeps. Two tests run against StubServer via
 * LoginTestSupport.backend(). The third answers the login and the account query with fixed JSON
 * through net.routes, to reach a login that succeeds while the account query fails. setUp clears
 * the tokens and builds a fresh FragmentActivity for each test.
 */
package com.ks.component.baselogin.core.excuter;

import static com.ks.component.baselogin.LoginTestSupport.login;
import static com.ks.component.baselogin.LoginTestSupport.smsCode;
import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.baselogin.LoginTestSupport.Result;
import com.ks.component.network.NetTestSupport;
import com.ks.component.network.TokenHolder;
import com.ks.picturebooks.ProcessPerTest;
import com.ks.picturebooks.ui.StartPagesTest;
import com.ks.stubserver.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** SMS code sign-in against the backend stand-in (MockWebServer where a precise answer is needed). */
@RunWith(ProcessPerTest.class)
public class MobileLoginExcuterTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private FragmentActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        // null keeps whatever suppliers are already registered while still initializing the
        // component.
        LoginTestSupport.initLogin(null);
        StartPagesTest.storage();
        // Every test starts without a token, so the empty token checked after a failed login comes
        // from here.
        TokenHolder.INSTANCE.clearToken();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void loginStoresTheTokensThenReadsTheAccountWithThem() throws Exception {
        StubServer server = LoginTestSupport.backend();
        String mobile = "13800000201";
        Result<AccoutInfo> first = login(activity, mobile, smsCode(server, mobile));
        assertEquals(0, first.code);
        // A new number signs in for the first time, and the tokens it returns are the ones
        // TokenHolder now holds.
        assertTrue(first.data.getUser().getFirstLogin());
        assertEquals(first.data.getToken().getToken(), TokenHolder.INSTANCE.getToken());
        assertEquals(first.data.getToken().getRefreshToken(), TokenHolder.INSTANCE.getRefreshToken());

        // a returning user: the account query goes out with the new token and its user comes back
        Result<AccoutInfo> again = login(activity, mobile, smsCode(server, mobile));
        // The second login reports begin and over before the result, and the account read back
        // carries the number and no first-login flag.
        assertEquals(List.of("begin", "over", "result"), again.events);
        assertEquals(0, again.code);
        assertEquals(mobile, again.data.getUser().getMobile());
        assertFalse(again.data.getUser().getFirstLogin());
        assertEquals(again.data.getToken().getToken(), TokenHolder.INSTANCE.getToken());
    }

    @Test
    public void aWrongCodeGivesTheServersError() throws Exception {
        StubServer server = LoginTestSupport.backend();
        String mobile = "13800000202";
        String code = smsCode(server, mobile);
        // Adds one, wraps at a million and pads to six digits, so the code always differs: 999999
        // becomes 000000 and 012345 becomes 012346.
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000);

        Result<AccoutInfo> result = login(activity, mobile, wrong);

        // The server's error code reaches the result unchanged, no account comes back and no token
        // is stored.
        assertEquals(4001, result.code);
        assertNull(result.data);
        assertEquals("", TokenHolder.INSTANCE.getToken());
    }

    @Test
    public void aFailedAccountQueryFailsTheLoginButKeepsTheTokens() throws Exception {
        // With no backend() call, these routes on net's server answer the login with tokens t1 and
        // r1, and the account query refuses with 4005.
        net.routes.on("/userapi/login/mobile", json("{\"code\":0,\"data\":{\"user\":{\"userId\":\"u1\",\"firstLogin\":false},"
                + "\"token\":{\"token\":\"t1\",\"refreshToken\":\"r1\"}}}"));
        net.routes.on("/userapi/account/query", json("{\"code\":4005,\"message\":\"no account\"}"));

        // These routes do not check the code, so any value works.
        Result<AccoutInfo> result = login(activity, "13800000203", "123456");

        assertEquals(4005, result.code);
        // The account query already carries the login's token, so the token was stored before the
        // query went out.
        assertEquals("t1", net.routes.seen("/userapi/account/query").get(0).getHeader("token"));
        assertEquals("t1", TokenHolder.INSTANCE.getToken());
        // The failed query does not take the tokens back.
        assertEquals("r1", TokenHolder.INSTANCE.getRefreshToken());
    }
}
