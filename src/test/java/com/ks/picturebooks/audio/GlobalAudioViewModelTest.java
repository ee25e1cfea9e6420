/*
 * Exercises GlobalAudioViewModel, a process-wide singleton, with a player service bound for each
 * test through PlayerClient and albums served by the stub server. setUp registers each track's
 * server URL with ShadowMediaPlayer as trackMs-long media, binds a new client, and re-arms the
 * view model's lazy player for that client's service. open repeats the player screen's steps for a
 * new album and waits until the expected story plays. Tests then drive the controls and read the
 * play state, the current track and the server's history. One test swaps the analytics recorder's
 * manual point for a proxy that records tracking calls.
 */
package com.ks.picturebooks.audio;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ks.component.audioplayer.PlayerClient;
import com.ks.component.audioplayer.data.protocol.Track;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.base.BaseApplication;
import com.ks.frame.net.bean.KsResult;
import com.ks.picturebooks.audio.data.AudioHistoryBean;
import com.ks.picturebooks.audio.data.AudioRepository;
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel;
import com.ks.picturebooks.audio.utils.timerclose.TimerCloseManager;
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder;
import com.ks.picturebooks.base.analysisbehavior.AnalysisPointInterface;
import com.ks.picturebooks.router.KsRouterHelperTest;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Global playback as the player screen drives it: GlobalAudioViewModel over KsPlayerManager, albums from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.audio.widget") // its own sandbox: the view model is process-wide
public class GlobalAudioViewModelTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();
    protected PlayerClient client;
    protected GlobalAudioViewModel audio;
    private String media;
    /**
     * The length in milliseconds for every track registered in setUp. Tests that need a track not
     * to end re-register it with longer media.
     */
    protected int trackMs = 3000;

    @Before
    public void setUp() throws Exception {
        KsRouterHelperTest.initRouter();
        audio = GlobalAudioViewModel.INSTANCE;
        // Gives the view model's app-context lookups the test application.
        BaseApplication.Companion.setApplication(RuntimeEnvironment.getApplication());
        media = "http://127.0.0.1:" + LoginTestSupport.backend().port() + "/media/audio-";
        // Released in tearDown, so the next test binds a new player service.
        client = new PlayerClient(net, 0, null);
        // Runs after the client exists, so the re-armed player is created on its first use in this
        // test.
        takeThePlayer();
        // Clears any close timer that an earlier test left in the singleton manager.
        TimerCloseManager.INSTANCE.cancel();
        // the stand-in authorizes each track with its own /media URL
        for (String id : new String[]{"1001", "1002", "1003", "1011", "1012"}) {
            // Each track gets trackMs of duration and a 50 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + id + ".wav"), new ShadowMediaPlayer.MediaInfo(trackMs, 50));
        }
    }

    @After
    public void tearDown() {
        client.release();
    }

    /**
     * The view model is process-wide and takes the player once; here each test binds a new player service, so its
     * lazy player is re-armed with the app's own initializer, as in a new process.
     */
    private static void takeThePlayer() throws Exception {
        // Reaches the Lazy holder behind audioPlayerProvider. Resetting its initializer and value
        // makes the next access run the initializer again.
        Field delegate = GlobalAudioViewModel.class.getDeclaredField("audioPlayerProvider$delegate");
        delegate.setAccessible(true);
        Object lazy = delegate.get(null);
        Field initializer = lazy.getClass().getDeclaredField("initializer");
        initializer.setAccessible(true);
        // Puts back the view model's own initializer object, read through instance().
        initializer.set(lazy, instance(GlobalAudioViewModel.class.getName() + "$audioPlayerProvider$2"));
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        // Kotlin's UNINITIALIZED_VALUE marker makes the Lazy treat its value as not yet computed.
        value.set(lazy, instance("kotlin.UNINITIALIZED_VALUE"));
    }

    /**
     * Reads the static INSTANCE field of a Kotlin object, looked up by class name.
     */
    private static Object instance(String objectClass) throws Exception {
        Field instance = Class.forName(objectClass).getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        return instance.get(null);
    }

    /** Opens an album as the player screen does for a new album id, and waits until it plays. */
    protected void open(String albumId, String first) throws InterruptedException {
        // Follows the player screen's order: set the ids, reset the current data, then load the
        // history and start.
        audio.setAlbumId(albumId);
        audio.setContentId("-1");
        audio.resetCurrData();
        audio.getHistoryAndStartPlay();
        // it resumes at the story the play history names (the stand-in keeps what earlier tests played)
        idleUntil(() -> audio.isPlaying() && audio.getAudioDetailData().getValue() != null);
        // play(0, 0) is followed by a wait for the expected story, so each test starts there
        // whatever the history resumed.
        audio.play(0, 0);
        PlayerClient.idle(0); // the view model posts the play to the main thread: it runs now, not in a later wait
        untilPlaying(first);
    }

    protected String current() {
        Track track = audio.getCurrSound();
        // Null before any track is set. The id comes back as a string so it can be compared with
        // ids like "1001".
        return track == null ? null : String.valueOf(track.getDataId());
    }

    /**
     * Reads the album's history from the server. Returns null when there is no history or no play
     * entry.
     */
    private static String lastPlayed(String albumId) throws Exception {
        KsResult<AudioHistoryBean> result = NetTestSupport.await((scope, c) -> new AudioRepository().getHistory(albumId, "-1", c));
        AudioHistoryBean history = ((KsResult.Success<AudioHistoryBean>) result).getData();
        return history == null || history.getPlay() == null ? null : history.getPlay().getContentId();
    }

    protected void untilPlaying(String id) throws InterruptedException {
        // Waits for all three conditions at once (playing, the id current, detail data loaded),
        // then checks two of them again as asserts.
        idleUntil(() -> audio.isPlaying() && id.equals(current()) && audio.getAudioDetailData().getValue() != null);
        assertEquals(id, current());
        assertTrue(audio.isPlaying());
    }

    @Test
    public void playsAnAlbumFromItsHistoryWithTheControls() throws Exception {
        open("101", "1001");
        // Album 101 has three stories, 1001 to 1003, in the first page of its playlist.
        assertEquals(3, audio.getPlayListData().getValue().get(0).getPageList().size());

        audio.playOrPause();
        // After playOrPause while playing, the state becomes 1 and playback stops; play() brings
        // the state back to 0.
        idleUntil(() -> Integer.valueOf(1).equals(audio.getMPlayState().getValue()));
        assertFalse(audio.isPlaying());
        audio.play();
        idleUntil(() -> Integer.valueOf(0).equals(audio.getMPlayState().getValue()));

        audio.next();
        untilPlaying("1002");
        // Milliseconds within the 3000 ms track: 2000 leaves about a second before the end.
        audio.seekTo(2000);
        idleUntil(() -> audio.getPlayCurrPositon() >= 2000);
        assertTrue(audio.getPlayCurrPositon() >= 2000);
        // the progress reached the stand-in as play history of the album
        assertEquals("1002", lastPlayed("101"));

        audio.pre();
        untilPlaying("1001");
        // single loop: previous from the first story wraps to the last
        audio.setSingleLoopMode();
        assertTrue(audio.isSingleLoop());
        audio.pre();
        untilPlaying("1003");
        audio.setListLoopMode();
        assertFalse(audio.isSingleLoop());
        // list loop: the last story's end plays the first
        idleUntil(() -> "1001".equals(current()));
        assertEquals("1001", current());
    }

    @Test
    public void aMembersOnlyStoryStopsOnTheMemberBranchWithoutAnErrorToast() throws Exception {
        // The member dialog is looked up in this activity's fragment manager.
        FragmentActivity shown = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        audio.getMPlayerShow().setValue(true); // as the player page is shown
        // 1011 long enough that it doesn't end (on to 1012) while the test waits under load
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "1011.wav"), new ShadowMediaPlayer.MediaInfo(600_000, 50));
        open("102", "1011");
        idleUntil(() -> Integer.valueOf(0).equals(audio.getMPlayState().getValue()));
        audio.next(); // 1012 is for members only: the stand-in refuses it with 6000
        // State 2 with playback stopped is the member branch the test expects.
        idleUntil(() -> Integer.valueOf(2).equals(audio.getMPlayState().getValue()) && !audio.isPlaying());
        assertEquals(Integer.valueOf(2), audio.getMPlayState().getValue());
        assertFalse(audio.isPlaying());
        // the mine provider's open-member dialog over the page, and no player error toast
        NetTestSupport.idleUntil(() -> shown.getSupportFragmentManager().findFragmentByTag("OpenMemberDialog") != null);
        assertNotNull(shown.getSupportFragmentManager().findFragmentByTag("OpenMemberDialog"));
        // With no toast at all, String.valueOf gives "null", which also passes.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("6000"));
    }

    @Test
    public void playPauseSwitchDragAndStallReachTheAnalyticsWithASessionId() throws Exception {
        // stories long enough that none ends while the test waits; 1002 stalls half-way
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "1001.wav"), new ShadowMediaPlayer.MediaInfo(600_000, 50));
        ShadowMediaPlayer.MediaInfo stalling = new ShadowMediaPlayer.MediaInfo(600_000, 50);
        // The underrun starts at 300 000 ms and lasts 300 ms. The later seek to 299 000 ms plays
        // into it within about a second.
        stalling.scheduleBufferUnderrunAtOffset(300_000, 300);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "1002.wav"), stalling);
        open("101", "1001");
        List<String> calls = new CopyOnWriteArrayList<>();
        // Swaps the recorder's manual point for a proxy that records two tracking calls and
        // returns null from every method. The original is kept in app and restored in finally,
        // because the recorder outlives the test.
        Field field = AnalysisBehaviorPointRecorder.class.getDeclaredField("ksManualPoint");
        field.setAccessible(true);
        Object app = field.get(AnalysisBehaviorPointRecorder.Companion.getInstance());
        field.set(AnalysisBehaviorPointRecorder.Companion.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalysisPointInterface.class}, (proxy, method, args) -> {
                    // An action call records the action type, content id and session id (args 5, 1
                    // and 9). A stall records the content id and session id (args 1 and 8).
                    if (method.getName().equals("trackAudioPlayAction")) calls.add(args[5] + " " + args[1] + " " + args[9]);
                    if (method.getName().equals("trackAudioPlayCarton")) calls.add("stall " + args[1] + " " + args[8]);
                    return null;
                }));
        try {
            audio.playOrPause();
            idleUntil(() -> Integer.valueOf(1).equals(audio.getMPlayState().getValue()));
            audio.play();
            idleUntil(() -> Integer.valueOf(0).equals(audio.getMPlayState().getValue()));
            audio.seekTo(1500);
            idleUntil(() -> audio.getPlayCurrPositon() >= 1500);
            audio.next();
            untilPlaying("1002");
            audio.seekTo(299_000);
            idleUntil(() -> calls.stream().anyMatch(c -> c.startsWith("stall")));
        } finally {
            field.set(AnalysisBehaviorPointRecorder.Companion.getInstance(), app);
        }
        // actions: 2 pause, 4 drag, 3 switch (of the story left), 7 stall; each with the play session
        List<String> seen = calls.stream().map(c -> c.substring(0, c.lastIndexOf(' '))).collect(java.util.stream.Collectors.toList());
        // The second 4 comes from seeking 1002 to 299 000 ms, which leads to the stall that
        // follows.
        assertEquals(List.of("2 1001", "4 1001", "3 1001", "4 1002", "7 1002", "stall 1002"), seen);
        // Every recorded call carried a session id other than 0.
        assertTrue(calls.stream().noneMatch(c -> c.endsWith(" 0")));
    }
}
