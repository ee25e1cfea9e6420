/*
 * Opens the audio player screen through the router and checks it against the shared global player,
 * with each story long enough that seeks and card points fall well inside it. Every test starts
 * logged out with no album set and opens a page with open(). It then waits with idleUntil for
 * playback and views to settle, and acts through clicks, touches or the player's own calls. The
 * notification and mini-player tests use pauseThen to pause, bring the page back and check that
 * playback resumes.
 */
package com.ks.picturebooks.audio;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.picturebooks.router.KsRouterHelperTest.started;
import static com.ks.picturebooks.router.KsRouterHelperTest.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.audioplayer.PlayerClient;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.loginjg.core.supplier.JGLoginSupplier;
import com.ks.component.network.NetTestSupport;
import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.audio.ui.activity.StoryAudioActivity;
import com.ks.picturebooks.audio.ui.activity.StoryAudioActivityKt;
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel;
import com.ks.picturebooks.audio.utils.timerclose.CountStrategy;
import com.ks.picturebooks.audio.utils.timerclose.ICountStrategy;
import com.ks.picturebooks.audio.utils.timerclose.TimerCloseManager;
import com.ks.picturebooks.audio.utils.timerclose.TimerCountStrategy;
import com.ks.picturebooks.audio.widget.HourWheelView;
import com.ks.picturebooks.audio.widget.WheelTimerStopPicker;
import com.ks.picturebooks.cardanim.view.CardClickGuide;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.ui.activity.AlbumDetailActivity;
import com.ks.picturebooks.ui.activity.MainActivity2;
import com.ks.picturebooks.ui.activity.PictureBookPagesTest;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The audio player screen under App, started through KsRouterHelper, over GlobalAudioViewModelTest's player and stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.audio.ui.activity") // its own sandbox: playback is process-wide
public class StoryAudioActivityTest {
    /**
     * Supplies the fake server, player client and set-up; trackMs is changed on it before its
     * setUp runs.
     */
    private final GlobalAudioViewModelTest player = new GlobalAudioViewModelTest();
    @Rule
    public NetTestSupport net = player.net;
    /**
     * The same process-wide player the page drives, so the tests read its state directly.
     */
    private final GlobalAudioViewModel audio = GlobalAudioViewModel.INSTANCE;
    private static final int LONG = 1_000_000_000; // each story lasts so long that a card's point on the bar is always reached

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true); // animation frames as the clock moves (the gift bubbles animate all the time)
        // At 1,000,000,000 ms, the total-time label later reads 277:46:40, that is 1,000,000
        // seconds.
        player.trackMs = LONG;
        player.setUp();
        // Starts each test logged out, which the gift panel test relies on to get the login
        // dialog.
        LoginHolder.INSTANCE.login(null);
        audio.setAlbumId("-1"); // as in a new process: no album yet
    }

    @After
    public void tearDown() {
        player.tearDown();
    }

    /**
     * The router call must come first: it records the intent that startedIntent then hands to the
     * built activity, which setup creates, starts and resumes.
     */
    private static ActivityController<StoryAudioActivity> open(String albumId, String contentId) throws InterruptedException {
        KsRouterHelper.INSTANCE.toAudioPlayer(albumId, contentId);
        return Robolectric.buildActivity(StoryAudioActivity.class, startedIntent(StoryAudioActivity.class)).setup();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The item at this position of the list in the drawer over the page, once laid out. */
    private static View item(View window, int position) {
        RecyclerView list = window.findViewById(R.id.recyclerView);
        // Null while the list is absent or the row is not laid out yet, so callers can poll it
        // with idleUntil.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Pauses and waits until playback has really stopped, runs the step that brings the player
     * back, then waits for and asserts resumed playback; a failing step throws out of the test.
     */
    private void pauseThen(Callable<?> bringBack) throws Exception {
        audio.pause();
        idleUntil(() -> !audio.isPlaying());
        bringBack.call();
        idleUntil(audio::isPlaying);
        assertTrue(audio.isPlaying());
    }

    @Test
    public void thePlayerPlaysTheGivenStoryFollowsPlaybackSeeksAndComesBack() throws Exception {
        ActivityController<StoryAudioActivity> controller = open("101", "1002");
        StoryAudioActivity page = controller.get();
        player.untilPlaying("1002");
        SeekBar bar = page.findViewById(R.id.seek_bar);
        // Both the bar's maximum, set from the story length, and the title must have caught up
        // before the labels are read.
        idleUntil(() -> bar.getMax() == LONG && "The Cloud Meets the Wind".equals(text(page, R.id.tv_audio_name)));
        assertEquals("Little ...", text(page, R.id.tv_album_name));
        assertEquals("3个故事", text(page, R.id.tv_album_audio_count));
        assertEquals("277:46:40", text(page, R.id.tv_total_time));
        assertTrue(bar.getProgress() > 0);
        // a drag on the bar to two thirds moves playback there
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 2 / 3f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // The check only asks for at least 500,000,000 ms, below the roughly 666,666,666 ms the
        // tap aims at.
        idleUntil(() -> audio.getPlayCurrPositon() >= LONG / 2);
        assertTrue(audio.getPlayCurrPositon() >= LONG / 2);
        idleUntil(() -> text(page, R.id.tv_curr_time).startsWith("18"));
        assertTrue(text(page, R.id.tv_curr_time).startsWith("18")); // 185 hours in

        // the player notification brings it back and resumes the story
        Notification notification = shadowOf(player.client.service.get()).getLastForegroundNotification();
        pauseThen(() -> controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    @Test
    public void theMiniPlayerShowsOnTheAlbumPageWhileAudioPlaysAndItsClickBringsThePlayerBack() throws Exception {
        ActivityController<StoryAudioActivity> controller = open("101", "-1"); // from the album's history
        // Waits for playback and the loaded playlist, so the album page opened next has something
        // to show in its mini player.
        idleUntil(() -> audio.isPlaying() && audio.getPlayListData().getValue() != null);
        // The album background routes to the album page; pausing the player page leaves the album
        // page in front.
        controller.get().findViewById(R.id.album_bg).performClick();
        controller.pause();
        AlbumDetailActivity album = started(AlbumDetailActivity.class);
        View mini = album.findViewById(R.id.cons_bg);
        idleUntil(() -> mini.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mini.getVisibility());
        pauseThen(() -> {
            mini.performClick();
            // The mini player's click records a router intent for the player page, handed to the
            // paused controller as a new intent before it resumes.
            return controller.newIntent(startedIntent(StoryAudioActivity.class)).resume();
        });
    }

    @Test
    public void thePlaylistDrawerPlaysATappedStoryAndSwitchesTheLoopMode() throws Exception {
        StoryAudioActivity page = open("101", "1001").get();
        player.untilPlaying("1001");
        page.findViewById(R.id.iv_playlist).performClick();
        View drawer = page.getWindow().getDecorView();
        RecyclerView list = drawer.findViewById(R.id.recyclerView);
        // Position 2 being laid out means all three stories are listed.
        idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        TextView mode = drawer.findViewById(R.id.tv_play_mode);
        // List loop is the starting mode; each tap on the label flips between list and single
        // loop, both in the player and in the text.
        assertEquals(page.getString(R.string.list_loop), mode.getText().toString());
        mode.performClick();
        assertTrue(audio.isSingleLoop());
        assertEquals(page.getString(R.string.single_loop), mode.getText().toString());
        mode.performClick();
        assertFalse(audio.isSingleLoop());
        // The row is looked up again after the mode taps, as the earlier holder may no longer be
        // bound.
        idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        player.untilPlaying("1003");
        // Tapping a story both plays it and closes the drawer.
        assertTrue(page.getListDrawerDialog().isDismiss());
    }

    @Test
    public void theSleepTimerDrawerSetsEachChoiceAndShowsTheTimeLeft() throws Exception {
        StoryAudioActivity page = open("101", "1001").get();
        player.untilPlaying("1001");
        View window = page.getWindow().getDecorView();
        TextView left = page.findViewById(R.id.tv_timer);
        // Walks the nine choices in order, with row i in the drawer matching entry i of the choose
        // list; index 0 is none, after which the time-left label is gone.
        for (int i = 0; i < 9; i++) {
            Thread.sleep(1000); // the timer button takes one tap a second of the wall clock
            page.findViewById(R.id.iv_timer).performClick();
            // Row 8 being present shows the drawer is fully laid out before a row is tapped.
            idleUntil(() -> item(window, 8) != null);
            item(window, i).performClick();
            // A short idle lets a follow-up drawer for the custom choices open.
            PlayerClient.idle(100);
            if (i == 4) { // the custom count drawer: three stories
                idleUntil(() -> item(window, 2) != null);
                item(window, 2).performClick();
            } else if (i == 8) { // the custom time on the wheels: twenty minutes
                ((WheelTimerStopPicker) window.findViewById(R.id.main_wheel_curved)).setCurrentTime(0, 20);
                window.findViewById(R.id.tv_ok).performClick();
            }
            // One second lets the choice apply before it is checked, and lets the timer start
            // counting.
            PlayerClient.idle(1000);
            ICountStrategy chosen = TimerCloseManager.INSTANCE.getChooseList().get(i);
            assertTrue(String.valueOf(i), chosen.inCounting()); // the chosen one (none: nothing counts)
            assertEquals(i > 0 ? View.VISIBLE : View.GONE, left.getVisibility());
            if (i == 4) assertEquals(3, ((CountStrategy) chosen).getCount());
        }
        assertEquals(20, ((TimerCountStrategy) TimerCloseManager.INSTANCE.getChooseList().get(8)).getTimeMinute());
        // Twenty minutes with about a second gone leave 19 full minutes, shown as 19'.
        assertEquals("19'", left.getText().toString());
    }

    @Test
    public void theCustomTimeCountsTheFiveMinutesTheUntouchedMinuteWheelShows() throws Exception {
        StoryAudioActivity page = open("101", "1001").get();
        player.untilPlaying("1001");
        View window = page.getWindow().getDecorView();
        Thread.sleep(1000); // the timer button takes one tap a second of the wall clock
        page.findViewById(R.id.iv_timer).performClick();
        idleUntil(() -> item(window, 8) != null);
        // Row 8 opens the wheels for a custom time.
        item(window, 8).performClick();
        PlayerClient.idle(100);
        // one hour on the hour wheel only
        WheelTimerStopPicker wheels = window.findViewById(R.id.main_wheel_curved);
        ((HourWheelView) wheels.getChildAt(0)).setSelectedItemPosition(1, true, 500);
        // Only the hour wheel was moved, to one hour; the minute wheel still shows five, so the
        // saved time is 60 + 5 = 65 minutes.
        window.findViewById(R.id.tv_ok).performClick();
        PlayerClient.idle(1000);
        assertEquals(65, ((TimerCountStrategy) TimerCloseManager.INSTANCE.getChooseList().get(8)).getTimeMinute());
    }

    @Test
    public void theIpGiftPanelFillsWhileAudioPlaysAndATapWithoutLoginOpensLogin() throws Exception {
        StoryAudioActivity page = open("101", "1001").get();
        player.untilPlaying("1001");
        RecyclerView ips = page.findViewById(R.id.clv_ip_gift);
        // Waits for the panel's adapter to hold its two entries.
        idleUntil(() -> ips.getAdapter().getItemCount() == 2);
        ViewGroup bubbles = page.findViewById(R.id.gift_bubble_layout);
        idleUntil(() -> bubbles.getChildCount() > 0); // the fake users' gifts while it plays
        assertTrue(bubbles.getChildCount() > 0);
        // With no user logged in since setUp, tapping the first entry brings up the login dialog.
        ips.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
    }

    @Test
    public void wordCardsPopAndAreCollectedAndTheFavouriteToggles() throws Exception {
        String mobile = "13800000931";
        // Logs in through the SMS flow on a main page, using the code the test backend issued, so
        // that collecting cards and the favourite work for a user.
        LoginTestSupport.initLogin(List.of(new JGLoginSupplier()));
        FragmentActivity login = Robolectric.buildActivity(MainActivity2.class).setup().get();
        LoginHolder.INSTANCE.login(LoginTestSupport.login(login, mobile, LoginTestSupport.smsCode(LoginTestSupport.backend(), mobile)).data);
        StoryAudioActivity page = open("101", "1001").get();
        player.untilPlaying("1001");
        // Cards need the story's word list, which arrives only after playback starts.
        idleUntil(() -> audio.getLettersController().getLetters() != null && !audio.getLettersController().getLetters().isEmpty());
        View cards = page.findViewById(R.id.card_anim_controller);
        assertNull(PictureBookPagesTest.card(cards, "cloud"));
        // the card pops when playback passes its point on the bar, with the guide the first time
        audio.seekTo((int) (audio.getLettersController().getLetters().get(0).getTimePercent() * LONG));
        idleUntil(() -> PictureBookPagesTest.card(cards, "cloud") != null);
        ViewGroup seekCards = page.findViewById(R.id.card_anim_seek).findViewById(R.id.rl_card);
        // The guide is the last child added to the seek card layout, and showing it sets the
        // guide-shown flag in MMKV.
        assertTrue(seekCards.getChildAt(seekCards.getChildCount() - 1) instanceof CardClickGuide);
        assertEquals(true, MMKvUtils.get(StoryAudioActivityKt.sKvGuideLetterCard, false));
        PictureBookPagesTest.card(cards, "cloud").performClick();
        // Tapping the card collects it, and the letters count label updates to 10.
        idleUntil(() -> "10".equals(text(page, R.id.tv_letters)));
        assertEquals("10", text(page, R.id.tv_letters));
        page.findViewById(R.id.iv_like).performClick();
        // The favourite icon's selected state follows the toggle once the change has gone through.
        idleUntil(() -> page.findViewById(R.id.iv_like).isSelected());
        assertTrue(page.findViewById(R.id.iv_like).isSelected());

    }
}
