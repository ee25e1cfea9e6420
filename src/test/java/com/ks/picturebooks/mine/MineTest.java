/*
 * Drives the mine module through the router's mine and upgrade providers and checks the pages,
 * dialogs and services they start. The app is started as after the user agreed, with data from the
 * local backend. setUp sets up routing, starts the backend, logs in with null and subscribes the
 * test to EventBus; tearDown unsubscribes. The helpers follow one pattern: started takes the next
 * queued activity start and builds it, and tagged idles the main looper before looking a fragment
 * up. answer solves the parent gate's multiplication quiz by tapping its digit cells.
 */
package com.ks.picturebooks.mine;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableMap;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.base.ActivityTaskManager;
import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.ProcessPerTest;
import com.ks.picturebooks.R;
import com.ks.picturebooks.login.bean.SerializableMap;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.mine.ui.activity.KsDialogActivity;
import com.ks.picturebooks.mine.ui.activity.KsReactNativeActivity;
import com.ks.picturebooks.mine.ui.activity.MineHeaderPortraitActivity;
import com.ks.picturebooks.mine.ui.fragment.AppUpgradeFragment;
import com.ks.picturebooks.mine.ui.fragment.HomeMineFragemnt;
import com.ks.picturebooks.mine.ui.fragment.KaishuIPFragemnt;
import com.ks.picturebooks.mine.ui.fragment.MemberCenterFragemnt;
import com.ks.picturebooks.mine.ui.fragment.ParadiseFragemnt;
import com.ks.picturebooks.mine.ui.fragment.ParentCenterFragemnt;
import com.ks.picturebooks.mine.ui.fragment.WordCardFragemnt;
import com.ks.picturebooks.mine.updateapp.UpdateService;
import com.ks.picturebooks.mine.viewmodel.AppUpgradeViewModel;
import com.ks.picturebooks.mine.watch.WatchModeDialogActivity;
import com.ks.picturebooks.mine.watch.db.WatchModeDbHelper;
import com.ks.picturebooks.mine.watch.service.WatchModeService;
import com.ks.picturebooks.module_hybrid.webview.WebViewActivity;
import com.ks.picturebooks.provider.KsAppUpgradeProvider;
import com.ks.picturebooks.provider.LoginEventType;
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.router.RouterExtra;
import com.ks.picturebooks.ui.StartPagesTest;
import com.ks.rn.RNCenter;
import com.ks.stubserver.StubServer;

import java.io.File;
import java.time.Duration;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The member area through the mine and upgrade providers and the mine pages, started as the app does, with the backend stand-in's data. */
@RunWith(ProcessPerTest.class)
@Config(instrumentedPackages = "com.ks.picturebooks.mine") // the parent gate's click filter reads the looper's clock
public class MineTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * Holds both login event types from the subscriber and upgrade beans from an observer, hence
     * Object. The list is thread-safe because events may arrive off the test thread.
     */
    private final List<Object> seen = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Subscribe
    public void onLogin(LoginEventType event) {
        seen.add(event.getType());
    }

    @Before
    public void setUp() throws Exception {
        KsRouterHelperTest.initRouter();
        server = LoginTestSupport.backend();
        // an agreed start: App's InitTask brings up the login, the image loader and React Native
        StartPagesTest.agreed();
        // Called before the test subscribes, so whatever this posts never reaches seen; tests that
        // need a signed-in user log in again themselves.
        LoginHolder.INSTANCE.login(null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * getNextStartedActivity removes the start it returns, so successive calls walk the starts in
     * order. A start of another class fails the assertion rather than being skipped. The activity
     * is built from the real intent, so it sees the extras the router put in.
     */
    private <T extends Activity> T started(Class<T> type) throws InterruptedException {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private MineHeaderPortraitActivity minePage() throws InterruptedException {
        KsRouterHelper.INSTANCE.toMineHeadPage();
        return started(MineHeaderPortraitActivity.class);
    }

    /**
     * Advances the main looper clock by ms and runs whatever falls due, which lets delayed steps
     * such as the gate's hand-off happen.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The idle first lets pending fragment transactions commit; the lookup returns null when no
     * fragment has the tag.
     */
    private static Fragment tagged(FragmentActivity page, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the digit cell d (1-9, then 0) of the quiz. */
    private static void tap(View quiz, int d) {
        // Cells run 1 to 9 and then 0, so digit d sits at position d - 1 and 0 sits at position 9:
        // tapping 7 clicks position 6. The idle lets the list lay out, because an unbound row has
        // no view holder to click.
        RecyclerView digits = quiz.findViewById(R.id.rlv_verify_value);
        shadowOf(Looper.getMainLooper()).idle();
        digits.findViewHolderForAdapterPosition(d == 0 ? 9 : d - 1).itemView.performClick();
    }

    /** Answers the parent gate's product quiz: the tens digit, then the units digit; a wrong answer misses the tens. */
    static void answer(FragmentActivity page, boolean right) {
        View quiz = tagged(page, "ParentLockVerifyDialogFragment").getView();
        // The product comes from the two factors on screen; for example, 7 and 8 give 56.
        int product = Integer.parseInt(text(quiz, R.id.tv_multiplier)) * Integer.parseInt(text(quiz, R.id.tv_multiplicand));
        // For 56, a right answer taps 5 then 6. A wrong one taps 56 / 10 % 9 + 1 = 6 as the tens
        // and stops; that digit differs from the tens whenever the tens is 0 to 8.
        tap(quiz, right ? product / 10 : product / 10 % 9 + 1);
        if (right) tap(quiz, product % 10);
    }

    @Test
    public void upsellShowsTheAdAndItsButtonsLeadOn() throws Exception {
        MineHeaderPortraitActivity page = minePage();
        KsRouterHelper.INSTANCE.mineProvider().showOpenMemberDialog(OPEN_MEMBER_TYPE.HEAD_PAGE.getType(), page);
        View dialog = tagged(page, "OpenMemberDialog").getView();
        // The ad image becomes visible only after it loads, so the test waits for it rather than
        // checking at once.
        idleUntil(() -> dialog.findViewById(R.id.iv_open_member_ad).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_activity_tab).getVisibility());
        ViewGroup rights = dialog.findViewById(R.id.equity_layout);
        assertEquals("All stories", text(rights.getChildAt(0), R.id.tv_equity_title));
        // open member: the URI router's parent gate before the RN purchase page
        dialog.findViewById(R.id.tv_open_vip_action).performClick();
        // The buy button closes the upsell before the gate opens.
        assertNull(tagged(page, "OpenMemberDialog"));
        assertNotNull(tagged(page, "ParentLockVerifyDialogFragment"));
        answer(page, true);
        // After the right answer, the hand-off to the purchase page runs only once the clock moves
        // on.
        idle(600);
        assertEquals("RNMemberPurchase", KsRouterHelperTest.startedIntent(KsReactNativeActivity.class).getStringExtra(RouterExtra.JUMP_PAGE));
        // logged out on a story: the login entry opens the login dialog
        KsRouterHelper.INSTANCE.mineProvider().showOpenMemberDialog(OPEN_MEMBER_TYPE.STORY_PLAY_PAGE.getType(), page);
        tagged(page, "OpenMemberDialog").getView().findViewById(R.id.flow_go_login).performClick();
        assertNotNull(tagged(page, "LoginDialogFragment"));
        // the ad: the parent gate, which hands on the ad's page
        KsRouterHelper.INSTANCE.login().dismiss(page);
        KsRouterHelper.INSTANCE.mineProvider().showOpenMemberDialog(OPEN_MEMBER_TYPE.HEAD_PAGE.getType(), page);
        View again = tagged(page, "OpenMemberDialog").getView();
        idleUntil(() -> again.findViewById(R.id.iv_open_member_ad).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.iv_open_member_ad).performClick();
        Fragment gate = tagged(page, "ParentLockVerifyDialogFragment");
        // The gate carries the ad's target page in its arguments, so the target is known before
        // the quiz is answered.
        assertEquals("Web", ((SerializableMap) gate.getArguments().getSerializable("PARENT_VERIFY_PASS_KEY")).getMap().get("page"));
        // Moves the clock well past the earlier taps before answering again, since the gate's
        // click filter reads this clock.
        idle(1100);
        answer(page, true);
        idle(600);
        assertEquals("http://127.0.0.1:18190/h5/index.html",
                KsRouterHelperTest.startedIntent(WebViewActivity.class).getStringExtra(RouterExtra.WEB_URL));
    }

    @Test
    public void watchModeLocksAtTheLimitAndTheParentGateUnlocksOnTheRightAnswer() throws Exception {
        MineHeaderPortraitActivity page = minePage();
        // eye-care mode: stored, and the page's overlay follows it
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        // The child count before the toggle, so the overlay shows up as exactly one added view and
        // its removal as a return to this count.
        int views = decor.getChildCount();
        KsRouterHelper.INSTANCE.mineProvider().setBlueLightWeaken(true, page);
        assertEquals(true, MMKvUtils.get("BLUE_LIGHT_TOGGLE", false));
        assertEquals(views + 1, decor.getChildCount());
        KsRouterHelper.INSTANCE.mineProvider().setBlueLightWeaken(false, page);
        assertEquals(views, decor.getChildCount());
        // one second of foreground use allowed
        ActivityTaskManager.INSTANCE.onProcessStateChange(true);
        KsRouterHelper.INSTANCE.mineProvider().watchModeToggle(true, 1L);
        // Robolectric only queues service starts, so the test builds WatchModeService from the
        // queued intent and runs one start command itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WatchModeService.class.getName(), start.getComponent().getClassName());
        ServiceController<WatchModeService> service = Robolectric.buildService(WatchModeService.class, start).create().startCommand(0, 1);
        // Running that start command is what leads to the lock page and the locked flag in the
        // database.
        WatchModeDialogActivity lock = started(WatchModeDialogActivity.class);
        assertTrue(WatchModeDbHelper.getInstance().isLocked());
        service.destroy();
        // The lock page's verify button opens the parent gate.
        tagged(lock, "com.ks.picturebooks.mine.watch.WatchModeDialogFragment").getView().findViewById(R.id.tv_verify_action).performClick();
        // a wrong answer keeps the gate and the lock; the right one unlocks
        answer(lock, false);
        // Gives a rejected answer time to act before the gate and the lock are checked again.
        idle(500);
        assertNotNull(tagged(lock, "ParentLockVerifyDialogFragment"));
        assertTrue(WatchModeDbHelper.getInstance().isLocked());
        answer(lock, true);
        idle(600);
        assertFalse(WatchModeDbHelper.getInstance().isLocked());
        assertTrue(lock.isFinishing());
        // After unlocking, the service is started again and queued like the first start.
        assertEquals(WatchModeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void avatarPickerSetsAFreeIconAndOffersMembershipForAMembersOne() throws Exception {
        LoginHolder.INSTANCE.login(LoginTestSupport.login(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "13800000008",
                LoginTestSupport.smsCode(server, "13800000008")).data);
        MineHeaderPortraitActivity page = minePage();
        RecyclerView icons = page.findViewById(R.id.rlv_header);
        // The backend serves three icons; waiting for that count makes sure position 2 exists.
        idleUntil(() -> icons.getAdapter().getItemCount() == 3);
        // Lays the list out so that its view holders can be found.
        shadowOf(Looper.getMainLooper()).idle();
        icons.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.tv_setting_header).performClick();
        // Saving the icon posts the account-update event; once it is in seen, the new head image
        // id has been stored.
        idleUntil(() -> seen.contains(LoginEventType.UPDATE_ACCOUNT_INFO_TYPE));
        // The icon at position 1 carries the id "2".
        assertEquals("2", LoginHolder.INSTANCE.getUser().getUser().getHeadImgId());
        // a members-only icon for a non-member: the upsell
        icons.findViewHolderForAdapterPosition(2).itemView.performClick();
        page.findViewById(R.id.tv_setting_header).performClick();
        // The account here is not a member, so the set button opens the upsell.
        assertNotNull(tagged(page, "OpenMemberDialog"));
    }

    @Test
    public void rnContainerShowsEachPagesFragmentAndPassesLoginEvents() throws Exception {
        // Parallel arrays: pages[i] must open fragments[i] in the container.
        String[] pages = {"RNMine", "RNParentsCenter", "RNMemberPurchase", "RNParadise", "RNIP"};
        Class<?>[] fragments = {HomeMineFragemnt.class, ParentCenterFragemnt.class, MemberCenterFragemnt.class, ParadiseFragemnt.class,
                KaishuIPFragemnt.class};
        minePage(); // the RN pages open over a page of this run
        for (int i = 0; i < pages.length; i++) {
            KsRouterHelper.INSTANCE.toRnPage(pages[i]);
            KsReactNativeActivity page = started(KsReactNativeActivity.class);
            assertEquals(fragments[i], page.getSupportFragmentManager().findFragmentById(R.id.rn_page_container).getClass());
        }
        // The bridge of the ks-rn-book-mine instance records each call into JavaScript, so the
        // forwarding of the event can be read from its last call.
        CatalystInstanceImpl bridge = (CatalystInstanceImpl) RNCenter.getReactInstanceManager("ks-rn-book-mine").getCurrentReactContext().getCatalystInstance();
        EventBus.getDefault().post(new LoginEventType(LoginEventType.UPDATE_ACCOUNT_INFO_TYPE));
        Object[] last = bridge.getJSCalls().get(bridge.getJSCalls().size() - 1);
        // Index 2 of the recorded call holds the event map whose eventName is checked.
        assertEquals("onRefreshUserInfoEvent", ((ReadableMap) last[2]).getString("eventName"));
        // an unknown page: an empty container that Back closes
        KsRouterHelper.INSTANCE.toRnPage("RNNowhere");
        KsReactNativeActivity unknown = started(KsReactNativeActivity.class);
        assertNull(unknown.getSupportFragmentManager().findFragmentById(R.id.rn_page_container));
        unknown.onBackPressed();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void dialogContainerShowsTheWordCardsOrTheUpgradeAndKeepsAForcedOne() throws Exception {
        // With null arguments, the dialog container shows the word cards.
        KsRouterHelper.INSTANCE.toDialogActivityPage("RNWordCard", null);
        KsDialogActivity cards = started(KsDialogActivity.class);
        assertTrue(cards.getSupportFragmentManager().findFragmentById(R.id.rn_page_container) instanceof WordCardFragemnt);
        // With isForce 2, the force label shows and Back is refused below.
        KsRouterHelper.INSTANCE.toDialogActivityPage("AppUpgrade", "{\"version\":\"2.0\",\"versionCode\":9,\"isForce\":2,\"prompt\":\"New\"}");
        KsDialogActivity upgrade = started(KsDialogActivity.class);
        View dialog = upgrade.getSupportFragmentManager().findFragmentById(R.id.rn_page_container).getView();
        assertEquals("New", text(dialog, R.id.tv_upgrade_content));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_force_upate).getVisibility());
        // Runs pending main-looper work before the Back key is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // onKeyDown returns true, so Back is consumed and the activity stays open.
        assertTrue(upgrade.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(upgrade.isFinishing());
    }

    @Test
    public void upgradeCheckOpensTheDialogWhichDownloadsThePackage() throws Exception {
        MineHeaderPortraitActivity page = minePage();
        KsRouterHelper.INSTANCE.ksAppUpgradeProvider().checkAppIsNeedUpgrade(page, KsAppUpgradeProvider.CallSource.MINE);
        KsDialogActivity dialog = started(KsDialogActivity.class);
        assertTrue(dialog.getSupportFragmentManager().findFragmentById(R.id.rn_page_container) instanceof AppUpgradeFragment);
        // The positive button closes the dialog and queues the start of the download service.
        dialog.findViewById(R.id.tv_positive).performClick();
        assertTrue(dialog.isFinishing());
        // the system starts the service the tap asked for: the package lands in the app's downloads
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The download ends when the service stops itself; the saved package then has the
        // backend's length of 23518 bytes.
        idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(23518, new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update_1.1.0.apk").length());
        // from the home page, a version the server marks isHomePop 1 does not pop
        new ViewModelProvider(page).get(AppUpgradeViewModel.class).getAppUpgradeLiveData().observeForever(bean -> seen.add(bean));
        int checks = seen.size();
        KsRouterHelper.INSTANCE.ksAppUpgradeProvider().checkAppIsNeedUpgrade(page, KsAppUpgradeProvider.CallSource.HOME);
        // Waiting for the new bean first means the check is done, so the empty start queue shows
        // that the home call chose not to pop.
        idleUntil(() -> seen.size() > checks);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // the newest version installed: the code's toast
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        KsRouterHelper.INSTANCE.ksAppUpgradeProvider().checkAppIsNeedUpgrade(page, KsAppUpgradeProvider.CallSource.MINE);
        idleUntil(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
    }
}
