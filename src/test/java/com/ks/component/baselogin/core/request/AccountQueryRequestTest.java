/*
 * Signs in by SMS code against the backend from LoginTestSupport, then sends each account request
 * from AccountQueryRequest and checks what the server returns through Result callbacks. The same
 * query is also sent through RequestLauncher by its request id. The last step checks that an
 * update with nothing to change sends nothing and never answers.
 */
package com.ks.component.baselogin.core.request;

import static com.ks.component.baselogin.LoginTestSupport.login;
import static com.ks.component.baselogin.LoginTestSupport.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.baselogin.LoginTestSupport.Result;
import com.ks.component.baselogin.core.launcher.RequestLauncher;
import com.ks.component.network.NetTestSupport;
import com.ks.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account requests as the app's pages make them, against the backend stand-in, signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountQueryRequestTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Test
    public void queryUpdateBindCheckAndCancelCheckReachTheServer() throws Exception {
        StubServer server = LoginTestSupport.backend();
        LoginTestSupport.initLogin(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The sign-in must succeed first, because the account requests that follow run as this
        // user.
        assertEquals(0, login(activity, "13800000301", smsCode(server, "13800000301")).code);
        AccountQueryRequest request = new AccountQueryRequest();

        Result<AccoutInfo> query = new Result<>();
        request.accountQuery(null, query);
        assertEquals("13800000301", query.await().data.getUser().getMobile());
        // the same query through the launcher, with no parameter map
        Result<AccoutInfo> launched = new Result<>();
        // A null parameter map still yields the signed-in user's account.
        new RequestLauncher.Builder(11001, null).request(null, launched);
        assertEquals("13800000301", launched.await().data.getUser().getMobile());

        Result<AccoutInfo> update = new Result<>();
        request.accountUpdate(null, "Mia", "", null, null, update);
        assertEquals("Mia", update.await().data.getUser().getNickname());

        Result<Object> bindCheck = new Result<>();
        // Binding uses a second number with its own SMS code from the server.
        request.accountBindCheck("13800000302", "mobile", smsCode(server, "13800000302"), null, bindCheck);
        assertEquals(0, bindCheck.await().code);

        Result<Object> cancelCheck = new Result<>();
        request.accountCancelCheck("", null, cancelCheck);
        assertEquals(0, cancelCheck.await().code);

        // nothing to update: no request and no answer
        Result<AccoutInfo> empty = new Result<>();
        // The nickname is empty and the other fields are null, so there is no field to send.
        request.accountUpdate(null, "", null, null, null, empty);
        // Sleeping and then draining the main looper gives any late answer the chance to arrive
        // before asserting that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.events.isEmpty());
    }
}
