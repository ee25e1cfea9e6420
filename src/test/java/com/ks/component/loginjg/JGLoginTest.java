/*
 * Tests the JVerification one-key login with no carrier present. First it checks that the login
 * executer neither fetches a number nor signs in. Then it opens JgOneLoginActivity from pre-login
 * values written straight into SpUtils, and checks what the sheet shows and the failure code the
 * JVerification stub hands back to the caller. The last test checks that the caller still gets
 * that code after the sheet is recreated.
 */
package com.ks.component.loginjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ks.component.basedata.AccoutInfo;
import com.ks.component.baselogin.BaseLoginSimpleComponent;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.baselogin.LoginTestSupport.Result;
import com.ks.component.baselogin.bean.LoginParam;
import com.ks.component.baselogin.third.R;
import com.ks.component.loginjg.core.activity.JgOneLoginActivity;
import com.ks.component.loginjg.core.supplier.JGLoginSupplier;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.jverify.JgConstants;
import com.ks.kvlight.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One-key login with no carrier: JVerification's stand-in answers its failure codes. */
@RunWith(RobolectricTestRunner.class)
public class JGLoginTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Test
    public void withoutACarrierNoNumberIsFetchedAndNothingIsSignedIn() throws Exception {
        // Only JGLoginSupplier is registered, so the executer fetched by 25007 below is looked up
        // among that supplier's components.
        LoginTestSupport.initLogin(List.of(new JGLoginSupplier()));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        Result<AccoutInfo> result = new Result<>();
        // An empty LoginParam is passed, and the Result collects any answer, which the test
        // expects never to come.
        BaseLoginSimpleComponent.INSTANCE.get(25007).getLoginExcuter().login(activity, new LoginParam("", ""), result);
        // The real-time sleep lets background work finish, and idling the main looper delivers
        // anything it posted before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // The default "none" tells a missing key from a stored one, so getting "" proves the
        // failed pre-login wrote an empty number.
        assertEquals("", SpUtils.getString(JgConstants.KEY_JPUSH_PRELOGIN_NUMBER, "none"));
        assertTrue(result.events.isEmpty());
        // No one-click request reached the server, so nothing was signed in.
        assertTrue(net.routes.seen("/userapi/login/jg/oneClick").isEmpty());
    }

    @Test
    public void theLoginSheetShowsThePreLoginNumberAndReportsTheFailureCode() {
        // what JGVerification's pre-login stores when a carrier answers
        SpUtils.saveValue(JgConstants.KEY_JPUSH_PRELOGIN_NUMBER, "138****0001");
        // With the operator saved as "CM", the sheet shows the China Mobile authentication label
        // asserted below.
        SpUtils.saveValue(JgConstants.KEY_JPUSH_PRELOGIN_OPERATOR, "CM");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        // The callback records only the code, turned into a string, so the test compares codes
        // alone.
        JgOneLoginActivity.start(host, (code, msg, operator) -> got.add(code + ""));
        // Under Robolectric, start only records the intent, so the sheet is built from that intent
        // to run it with the extras start put there.
        Intent started = shadowOf(host).getNextStartedActivity();
        JgOneLoginActivity sheet = Robolectric.buildActivity(JgOneLoginActivity.class, started).setup().get();

        assertEquals("138****0001", ((TextView) sheet.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals("中国移动提供认证服务", ((TextView) sheet.findViewById(R.id.tv_operator)).getText().toString());

        // With the protocol box unchecked, a click on the login button must not reach the
        // callback.
        sheet.findViewById(R.id.bt_onelogin).performClick();
        assertTrue(got.isEmpty());
        ((CheckBox) sheet.findViewById(R.id.cb_protocol)).setChecked(true);
        // Once the box is checked, the click goes to the JVerification stub, which fails with code
        // 6001.
        sheet.findViewById(R.id.bt_onelogin).performClick();

        // Exactly one answer arrives, and the sheet then finishes itself.
        assertEquals(List.of("6001"), got);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void theSheetBuiltAgainOnATurnStillAnswersTheCaller() {
        // Only the number is seeded here; the operator does not matter for this test.
        SpUtils.saveValue(JgConstants.KEY_JPUSH_PRELOGIN_NUMBER, "138****0001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        JgOneLoginActivity.start(host, (code, msg, operator) -> got.add(code + ""));
        ActivityController<JgOneLoginActivity> sheet = Robolectric.buildActivity(JgOneLoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // recreate destroys the sheet and builds a new instance, as a rotation would, so the
        // caller's callback has to reach that new instance.
        sheet.recreate();
        ((CheckBox) sheet.get().findViewById(R.id.cb_protocol)).setChecked(true);
        sheet.get().findViewById(R.id.bt_onelogin).performClick();
        // The new instance still delivers 6001, once, to the callback passed to start.
        assertEquals(List.of("6001"), got);
    }
}
