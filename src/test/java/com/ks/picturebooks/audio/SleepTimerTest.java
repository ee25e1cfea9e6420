/*
 * Drives the global player through two sleep-timer modes and checks when playback ends. It reuses
 * GlobalAudioViewModelTest's set-up, tear-down and network rule, so that class's fake server and
 * player client serve the stories. The first run uses a two-story count. The second sets a
 * fifteen-minute time while paused, then checks that playback still stops once the player is
 * resumed.
 */
package com.ks.picturebooks.audio;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import com.ks.component.audioplayer.PlayerClient;
import com.ks.component.network.NetTestSupport;
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel;
import com.ks.picturebooks.audio.utils.timerclose.CountStrategy;
import com.ks.picturebooks.audio.utils.timerclose.TimerCloseManager;
import com.ks.picturebooks.audio.utils.timerclose.TimerCountStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sleep timer over global playback (GlobalAudioViewModelTest's set-up), in its own sandbox where the timer's clock is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.audio.utils.timerclose")
public class SleepTimerTest {
    /**
     * Borrowed for its player client, server rule and helpers; its setUp and tearDown run from
     * this class's own hooks rather than by JUnit.
     */
    private final GlobalAudioViewModelTest player = new GlobalAudioViewModelTest();
    @Rule
    public NetTestSupport net = player.net;

    @Before
    public void setUp() throws Exception {
        player.setUp();
    }

    @After
    public void tearDown() {
        player.tearDown();
    }

    @Test
    public void afterNStoriesPlaybackStopsAndAfterNMinutesItStopsAfterTheCurrentStory() throws Exception {
        GlobalAudioViewModel audio = GlobalAudioViewModel.INSTANCE;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player.open("101", "1001");
        TimerCloseManager.INSTANCE.setStrategy(host, new CountStrategy(2, false), false);
        player.untilPlaying("1002");
        // Waits for the choose list's entry at index 2 to stop counting, which is how this test
        // knows the two-story count has run out.
        idleUntil(() -> !TimerCloseManager.INSTANCE.getChooseList().get(2).inCounting());
        // the stop came while the third story's url was fetched: once it comes, that story is prepared, not started
        List<String> events = player.client.events;
        idleUntil(() -> events.lastIndexOf("prepared") > events.indexOf("switch Cloud Over the Sea"));
        PlayerClient.idle(1000);
        assertFalse(audio.isPlaying());

        audio.play(0, 0);
        player.untilPlaying("1001");
        audio.pause();
        TimerCloseManager.INSTANCE.setStrategy(host, new TimerCountStrategy(15, false), false);
        PlayerClient.idle(2000);
        // Fifteen minutes are 900 seconds; with the 2 seconds just idled, 898 are left.
        assertEquals("898", TimerCloseManager.INSTANCE.getTimeLeftData().getValue());
        PlayerClient.idle(15 * 60_000);
        // Paused playback is not stopped when the time runs out; it is only flagged to stop.
        assertTrue(audio.getTargetToStop());
        audio.play();
        idleUntil(() -> !audio.getTargetToStop());
        PlayerClient.idle(1000);
        assertFalse(audio.isPlaying());
    }
}
