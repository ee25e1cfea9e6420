/*
 * Opens the login dialog and the common tip dialog on a MainActivity2 through the providers
 * KsRouterHelper exposes, then clicks through their steps. setUp prepares the router, the stub
 * backend and the login suppliers, logs out, registers for EventBus and builds the page. Each step
 * fragment is found by tag in the dialog's child fragment manager after the looper has run.
 * Results from LoginEventType events and from the LoginResultCallBack both go into the seen list,
 * so tests can assert the order in which they arrive.
 */
package com.ks.picturebooks.login;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ks.component.basedata.User;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.loginjg.core.supplier.JGLoginSupplier;
import com.ks.component.network.NetTestSupport;
import com.ks.component.network.TokenHolder;
import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.login.viewmodel.LoginViewModel;
import com.ks.picturebooks.login.weight.wheel.DatePickerView;
import com.ks.picturebooks.provider.LoginEventType;
import com.ks.picturebooks.provider.LoginResultCallBack;
import com.ks.picturebooks.provider.OnResultCommonDialogCallBack;
import com.ks.picturebooks.provider.SWITCH_TYPE;
import com.ks.picturebooks.provider.TIP_DIALOG_BTN_TYPE;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.ui.activity.MainActivity2;
import com.ks.stubserver.StubServer;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login dialog, its steps and the tip dialog, hosted by a page of the build, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * One shared record of events and callbacks in arrival order; tests compare it as a whole.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private StubServer server;
    private MainActivity2 page;

    @Subscribe
    public void onLogin(LoginEventType event) {
        seen.add("event " + event.getType());
    }

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        server = LoginTestSupport.backend();
        LoginTestSupport.initLogin(List.of(new JGLoginSupplier()));
        // Each test starts logged out, whatever an earlier test in the sandbox left behind.
        LoginHolder.INSTANCE.login(null);
        // Registered before the page is built, so events fired during its setup are caught.
        EventBus.getDefault().register(this);
        page = Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    @After
    public void tearDown() {
        // Unregistered so that the next test's instance is the only subscriber.
        EventBus.getDefault().unregister(this);
        MMKvUtils.put("isAgreement", false); // the start's storage lives on in the sandbox: later tests start unagreed
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Fragment step(String tag) {
        // Each lookup first runs 400 ms of the main looper so a step added with a delay is there;
        // it returns null when the dialog or the step is absent.
        idle(400);
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
        return dialog == null ? null : dialog.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static <T extends View> T view(Fragment step, int id) {
        return step.requireView().findViewById(id);
    }

    private static void click(Fragment step, int id) {
        view(step, id).performClick();
        // Every click is followed by 100 ms of looper time so the dialog's reaction runs.
        idle(100);
    }

    private LoginResultCallBack recorder() {
        return new LoginResultCallBack() {
            @Override public void activateSuccess() { seen.add("activated"); }
            @Override public void loginSuccess() { seen.add("logged in"); }
            @Override public void updateAccountSuccess() { seen.add("account updated"); }
        };
    }

    @Test
    public void agreementStoresTheConsentOrLeavesThePage() {
        // Consent is stored as false so the agreement step shows.
        MMKvUtils.put("isAgreement", false);
        KsRouterHelper.INSTANCE.login().activate(page, false, recorder());
        click(step("AppAgreementFragment"), R.id.tv_no_agree);
        // Declining finishes the hosting page and fires neither an event nor a callback.
        assertTrue(page.isFinishing());
        assertEquals(List.of(), seen);

        // A fresh page is built because the first one is finishing.
        page = Robolectric.buildActivity(MainActivity2.class).setup().get();
        KsRouterHelper.INSTANCE.login().activate(page, false, recorder());
        click(step("AppAgreementFragment"), R.id.tv_agree);
        assertEquals(true, MMKvUtils.get("isAgreement", false));
        // Agreeing stores the flag, and the event then the activate callback arrive, in that
        // order.
        assertEquals(List.of("event 1000", "activated"), seen);
    }

    @Test
    public void phoneLoginWithTheCodeTheServerSent() throws Exception {
        String mobile = "13800000501";
        LoginTestSupport.login(page, mobile, LoginTestSupport.smsCode(server, mobile)); // a returning user
        KsRouterHelper.INSTANCE.login().login(page, false, recorder());
        Fragment phone = step("PhoneLoginFragment");

        click(phone, R.id.tv_login_get_verify_code);
        // With the number field empty, asking for a code only shows this toast.
        assertEquals("手机号输入不能为空", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the dialog drops a second click within a second
        ((TextView) view(phone, R.id.et_login_phone_num)).setText(mobile);
        // The field formats the number into groups of 3, 4 and 4 digits as it is set.
        assertEquals("138 0000 0501", ((TextView) view(phone, R.id.et_login_phone_num)).getText().toString());
        click(phone, R.id.tv_login_get_verify_code);
        // The send goes to the backend, so the toast for a sent code is polled for rather than
        // read at once.
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        idle(1500);
        // After 1.5 s of looper time the button shows its countdown text.
        assertTrue(((TextView) view(phone, R.id.tv_login_get_verify_code)).getText().toString().endsWith("s后重新获取"));

        // Another wait past the one-second click guard before the next click.
        Thread.sleep(1100);
        ((TextView) view(phone, R.id.et_login_verify_code)).setText("12");
        click(phone, R.id.tv_login_action);
        // A two-digit code gets the error toast.
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        ((TextView) view(phone, R.id.agreement_check)).performClick();
        ((TextView) view(phone, R.id.et_login_verify_code)).setText(server.issuedSmsCode(mobile));
        // Checking the agreement box and entering the issued code completes login with no further
        // click; the page's LoginViewModel then receives the parent watch record.
        LoginViewModel vm = new ViewModelProvider(page).get(LoginViewModel.class);
        idleUntil(() -> vm.getParentWatchRecordLiveData().getValue() != null);
        assertTrue(LoginHolder.INSTANCE.isLogined());
        // The network layer's token and the login holder's token must match after login.
        assertEquals(TokenHolder.INSTANCE.getToken(), LoginHolder.INSTANCE.getToken());
        assertEquals(30, vm.getParentWatchRecordLiveData().getValue().getDataInfo().getParent().getScreenDuration());
        assertEquals(List.of("event 1001", "logged in"), seen);
        // Once login is done the phone step is gone, along with the dialog or from it.
        assertNull(step("PhoneLoginFragment"));
    }

    @Test
    public void oneKeyLoginFailsAndWeChatIsNotInstalled() throws Exception {
        KsRouterHelper.INSTANCE.login().switchType(SWITCH_TYPE.ONE_KEY_LOGIN, page, false, recorder());
        Fragment oneKey = step("OneKeyLoginFragment");
        click(oneKey, R.id.agreement_check);
        click(oneKey, R.id.tv_login_local_phone_num);
        // The tap on the local number does not log in: the dialog stays on the one-key type.
        assertEquals(SWITCH_TYPE.ONE_KEY_LOGIN, KsRouterHelper.INSTANCE.login().currentType(page));

        Thread.sleep(1100);
        click(oneKey, R.id.iv_weChat);
        // With no WeChat client installed, the button only shows this toast and nothing is logged
        // or recorded.
        assertEquals("未检测到微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginHolder.INSTANCE.isLogined());
        assertEquals(List.of(), seen);
    }

    @Test
    public void babyInfoGoesToTheAccount() throws Exception {
        String mobile = "13800000502";
        // The baby step needs a logged-in user, so the login result's data is handed to
        // LoginHolder.
        LoginHolder.INSTANCE.login(LoginTestSupport.login(page, mobile, LoginTestSupport.smsCode(server, mobile)).data);
        KsRouterHelper.INSTANCE.login().switchType(SWITCH_TYPE.BABY_INFO, page, false, recorder());
        Fragment baby = step("BabyInfoFillFragment");
        ((TextView) view(baby, R.id.et_baby_nickname)).setText("Mia");
        ((android.view.ViewGroup) view(baby, R.id.sex_check_layout)).getChildAt(1).performClick();
        click(baby, R.id.tv_baby_birthday);
        // A birthday three years back; the picker's year is set directly.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 3;
        ((DatePickerView) view(baby, R.id.picker_view)).setSelectedYear(year, false, 0);
        // Lets the picker's change settle before the info layout is tapped.
        idle(600);
        click(baby, R.id.cl_baby_info);
        click(baby, R.id.tv_baby_info_submit);
        // The submit goes to the backend; the updateAccountSuccess callback marks the end.
        idleUntil(() -> seen.contains("account updated"));

        User user = LoginHolder.INSTANCE.getUser().getUser();
        assertEquals("Mia", user.getNickname());
        // Picking the second child of the sex layout stores the value "2".
        assertEquals("2", user.getSex());
        // Only the birthday's year is checked, since only the year was set on the picker.
        assertTrue(user.getBirthday().startsWith(year + "-"));
        assertEquals(List.of("event 1002", "account updated"), seen);
    }

    @Test
    public void tipDialogShowsItsTextsAndAnswersEachButton() {
        OnResultCommonDialogCallBack callBack = new OnResultCommonDialogCallBack() {
            @Override public void onLeftResult() { seen.add("left"); }
            @Override public void onRightResult() { seen.add("right"); }
            @Override public void onCenterResult() { seen.add("center"); }
        };
        // First dialog: single-button type with a title, where only the center button is expected.
        KsRouterHelper.INSTANCE.commonDialogProvider().commonDialog("内容", TIP_DIALOG_BTN_TYPE.SINGLE_BTN, "标题",
                "确定", "取消", "知道了", true, true, page, callBack);
        idle(100);
        Fragment tip = page.getSupportFragmentManager().findFragmentByTag("CommonTipDialogFragment");
        assertEquals("标题", ((TextView) view(tip, R.id.tv_tip_title)).getText().toString());
        assertEquals("内容", ((TextView) view(tip, R.id.tv_tip_content)).getText().toString());
        assertEquals(View.GONE, view(tip, R.id.tv_left_btn).getVisibility());
        click(tip, R.id.tv_center_btn);
        // The center button dismisses the dialog.
        assertFalse(tip.isAdded());

        // Second dialog: double-button type with an empty title, and the second boolean set to
        // false instead of true.
        KsRouterHelper.INSTANCE.commonDialogProvider().commonDialog("内容", TIP_DIALOG_BTN_TYPE.DOUBLE_BTN, "",
                "确定", "取消", "知道了", true, false, page, callBack);
        idle(100);
        tip = page.getSupportFragmentManager().findFragmentByTag("CommonTipDialogFragment");
        assertEquals(View.GONE, view(tip, R.id.tv_center_btn).getVisibility());
        assertEquals("取消", ((TextView) view(tip, R.id.tv_right_btn)).getText().toString());
        click(tip, R.id.tv_left_btn);
        click(tip, R.id.tv_right_btn);
        // Left and right both answer through the callback, yet this dialog stays added, unlike the
        // single-button case.
        assertTrue(tip.isAdded());
        // All three callbacks, in click order.
        assertEquals(List.of("center", "left", "right"), seen);
    }
}
