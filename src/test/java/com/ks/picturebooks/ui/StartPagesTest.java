/*
 * Exercises the app's start in a fresh process per test. It covers the welcome page with its
 * one-time agreement, the main page's start-up requests and service starts, the back key, the home
 * page's user name, toolbar and cards, a deep link, the rabbit button and the home guide. Most
 * tests call agreedMain, which waits for the start's storage, stores the agreement, waits for the
 * start to act on it, pauses frame callbacks and only then builds MainActivity. Any other order
 * lets the start see no agreement. Time moves only as idle and idleUntil advance the main looper,
 * and the shared backend counts which endpoints it received.
 */
package com.ks.picturebooks.ui;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.ProcessPerTest;
import com.ks.picturebooks.R;
import com.ks.picturebooks.base.app.InitState;
import com.ks.picturebooks.inittask.InitTask;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.mine.ui.activity.KsReactNativeActivity;
import com.ks.picturebooks.popup.AppPopCaller;
import com.ks.picturebooks.provider.LoginEventType;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.router.RouterExtra;
import com.ks.picturebooks.ui.activity.AlbumDetailActivity;
import com.ks.picturebooks.ui.activity.MainActivity;
import com.ks.picturebooks.ui.activity.WelcomeActivity;
import com.ks.picturebooks.ui.adapter.HomeToolbarAdapter;
import com.ks.frame.net.NetWorkStateManager;
import com.ks.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The pages the start opens: the welcome page, the main page and its home page, with the backend stand-in's data. */
@RunWith(ProcessPerTest.class)
public class StartPagesTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * The backend from LoginTestSupport; tests count its received requests and read SMS codes from
     * it.
     */
    private StubServer server;

    @Before
    public void setUp() throws InterruptedException {
        server = LoginTestSupport.backend();
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles 400 ms so a login dialog posted with a delay gets attached, then returns it by tag, or
     * null when none is shown.
     */
    private static Fragment loginDialog(FragmentActivity page) {
        idle(400);
        return page.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
    }

    /**
     * The login dialog's steps are child fragments, so they are looked up in its child manager;
     * the result is null when no dialog is open.
     */
    private static Fragment dialogStep(FragmentActivity page, String tag) {
        Fragment dialog = loginDialog(page);
        return dialog == null ? null : dialog.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The main page after an agreed start, as the welcome page opens it. Its frames come as the looper's clock moves:
     *  the home page's timers start animations again and again, and frames that moved the clock themselves would let
     *  no idle end. */
    public static ActivityController<MainActivity> agreedMain(Intent intent) throws InterruptedException {
        agreed();
        // Paused before the activity is built, so frames come only as the clock is advanced and an
        // idle can finish.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Waits, in a test's own process (ProcessPerTest), for the start's storage, which it sets up on a background thread:
     *  what is stored before goes elsewhere. */
    public static void storage() throws InterruptedException {
        // Polls the static isOK flag by reflection every 10 ms, at most 500 times (about 5 s), and
        // returns quietly whether or not it was set.
        for (int i = 0; i < 500 && !(boolean) ReflectionHelpers.getStaticField(MMKvUtils.class, "isOK"); i++) Thread.sleep(10);
    }

    /** The start of an app the user agreed to on an earlier run, in a test's own process: the agreement is stored once
     *  the start's storage is up, before the start reads it on its way back from the main looper, so the start itself
     *  runs what follows the agreement. */
    public static void agreed() throws InterruptedException {
        storage();
        // Written only after storage(), so the value lands in the storage the start reads.
        MMKvUtils.put("isAgreement", true);
        // Waits until the agreement LiveData holds exactly false (not null) and isJpushMlink is
        // true.
        idleUntil(() -> Boolean.FALSE.equals(InitTask.INSTANCE.getAgreementLiveD().getValue()) && InitState.INSTANCE.isJpushMlink().getValue());
    }

    @Test
    public void welcomeAsksForAgreementOnceThenOpensMain() throws Exception {
        // Collects each MediaPlayer shadow as it is created, so the test can tell when the welcome
        // page has started its sound.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> sounds.add(shadow));
        // Every sound reports a 250 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        // the start has read the agreement (none yet) once its storage is up and it listens to the network
        idleUntil(() -> NetWorkStateManager.getInstance().getMNetworkStateLiveData().hasObservers());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // The welcome page is driven further only once a sound player exists.
        idleUntil(() -> !sounds.isEmpty());
        // The agreement is a step inside the login dialog; its agree button is tapped there.
        dialogStep(welcome, "AppAgreementFragment").requireView().findViewById(R.id.tv_agree).performClick();
        idle(100);
        assertEquals(true, MMKvUtils.get("isAgreement", false));
        // getNextStartedActivity also removes the intent it returns, so each later check sees only
        // the next start.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The start must see the agreement as true before a second welcome page is built.
        idleUntil(() -> Boolean.TRUE.equals(InitTask.INSTANCE.getAgreementLiveD().getValue()));

        // a later start goes straight on
        welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // With the agreement stored, no agreement step is shown at all.
        assertNull(dialogStep(welcome, "AppAgreementFragment"));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // so does one opened into a task it is not the root of, other than from the launcher
        ActivityController<WelcomeActivity> inTask = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW));
        // Set before setup so the page's creation already sees that it is not the task root.
        shadowOf(inTask.get()).setIsTaskRoot(false);
        welcome = inTask.setup().get();
        idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainUploadsAndDownloadsGoesHomeOnBackAndOpensDeepLinks() throws Exception {
        ActivityController<MainActivity> page = agreedMain(new Intent(Intent.ACTION_MAIN));
        MainActivity main = page.get();
        List<String> services = new ArrayList<>();
        // The two download services the main page must start.
        List<String> downloads = List.of("com.ks.component.thesysforce.service.DownloadWebViewPatchService",
                "com.ks.picturebooks.module_hybrid.service.DownLoadResService");
        idleUntil(() -> {
            // getNextStartedService removes each intent it returns, so every poll drains the queue
            // into services, and a start seen on an earlier poll still counts toward containsAll.
            for (Intent started; (started = shadowOf(main).getNextStartedService()) != null; ) services.add(started.getComponent().getClassName());
            // received counts the backend's requests per endpoint name.
            return server.received("appStart") > 0 && server.received("deviceUpdate") > 0 && services.containsAll(downloads);
        });
        assertTrue(server.received("appStart") > 0 && server.received("deviceUpdate") > 0);
        // If a download is missing, the failure message lists every service that was seen.
        assertTrue(services.toString(), services.containsAll(downloads));
        // The back key is consumed: it starts the home screen and leaves the main page unfinished.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeShowsTheUserTheChannelsAndTheCards() throws Exception {
        MainActivity main = agreedMain(new Intent(Intent.ACTION_MAIN)).get();
        idle(100);
        TextView name = main.findViewById(R.id.tv_name);
        // The guest's name before anyone signs in.
        assertEquals("宝贝", name.getText().toString());
        RecyclerView bar = main.findViewById(R.id.clv_tool_bar);
        // the stand-in's home group: the first entry is the card list, the last titled one the right button
        idleUntil(() -> bar.getAdapter().getItemCount() == 1);
        assertEquals("Members", ((HomeToolbarAdapter) bar.getAdapter()).getData().get(0).getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_right_navigation).getVisibility());
        RecyclerView cards = main.findViewById(R.id.mRecyclerView);
        // The adapter can still be null while the home page builds its list, so both are checked.
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);

        // a sign-in event redraws the user
        String mobile = "13800000523";
        // Signs in with an SMS code read from the backend and stores the result in LoginHolder.
        LoginHolder.INSTANCE.login(LoginTestSupport.login(main, mobile, LoginTestSupport.smsCode(server, mobile)).data);
        EventBus.getDefault().post(new LoginEventType(1001));
        // Checked right after the post with no idle, so the redraw happens during the post itself.
        assertEquals("未填写昵称", name.getText().toString());
    }

    @Test
    public void aDeepLinkOpensItsPage() throws Exception {
        KsRouterHelperTest.initRouter(); // ARouter starts pages from this test's application
        // The params query is URL-encoded JSON carrying albumId 101, which must reach the album
        // page's ALBUM_ID extra.
        agreedMain(new Intent(Intent.ACTION_VIEW, Uri.parse("kspicturebooks://open?page=AlbumList&params=%7B%22albumId%22%3A%22101%22%7D")));
        // the page as the page delegate maps it
        assertEquals("101", KsRouterHelperTest.startedIntent(AlbumDetailActivity.class).getStringExtra(RouterExtra.ALBUM_ID));
    }

    @Test
    public void theRabbitOpensTheLoginLoggedOutAndTheIpPageLoggedIn() throws Exception {
        MainActivity main = agreedMain(new Intent(Intent.ACTION_MAIN)).get();
        View rabbit = main.findViewById(R.id.iv_mini_rabbit);
        // Logged out, the rabbit opens the login dialog.
        rabbit.performClick();
        assertNotNull(loginDialog(main));
        // Dismissed through the login provider so the dialog does not cover the later tap.
        KsRouterHelper.INSTANCE.login().dismiss(main);

        // Taken after the first tap: the second tap must come at least 400 ms later, or the
        // rabbit's click filter drops it.
        long tapped = System.currentTimeMillis();
        String mobile = "13800000524";
        LoginHolder.INSTANCE.login(LoginTestSupport.login(main, mobile, LoginTestSupport.smsCode(server, mobile)).data);
        idleUntil(() -> System.currentTimeMillis() - tapped >= 400); // the rabbit's click filter
        rabbit.performClick();
        // Logged in, the same tap opens the React Native page at RNIP.
        assertEquals("RNIP", KsRouterHelperTest.startedIntent(KsReactNativeActivity.class).getStringExtra(RouterExtra.JUMP_PAGE));
    }

    /**
     * True when any view in the window shows the guide's text, matched by text only.
     */
    private static boolean guideShows(MainActivity main) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "点我和兔方方一起玩", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Each round pauses and resumes the page, then idles 300 ms so that resume's delayed work runs
     * before the next round.
     */
    private static void resume(ActivityController<MainActivity> page, int times) {
        for (int i = 0; i < times; i++) {
            page.pause().resume();
            idle(300);
        }
    }

    @Test
    public void theHomeGuideShowsOnceAndNotOverALoginDialog() throws Exception {
        ActivityController<MainActivity> page = agreedMain(new Intent(Intent.ACTION_MAIN));
        MainActivity main = page.get();
        idleUntil(() -> main.findViewById(R.id.view_click) != null && main.findViewById(R.id.view_click).isShown());
        // Resetting the static resume count makes the page behave as in a freshly started app.
        ReflectionHelpers.setStaticField(AppPopCaller.class, "mResumeCount", 0); // the app's start
        KsRouterHelper.INSTANCE.login().login(main, false, null);
        DialogFragment dialog = (DialogFragment) loginDialog(main);
        // Three resumes behind an open login dialog show no guide.
        resume(page, 3);
        assertFalse(guideShows(main));
        dialog.dismiss();
        // the second resume without a login dialog shows it; a tap anywhere takes it away
        resume(page, 2);
        assertTrue(guideShows(main));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The guide is the decor view's last child; tapping it closes the guide.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        assertFalse(guideShows(main));
        // the app's next start shows it no more
        ReflectionHelpers.setStaticField(AppPopCaller.class, "mResumeCount", 0);
        resume(page, 2);
        assertFalse(guideShows(main));
    }
}
