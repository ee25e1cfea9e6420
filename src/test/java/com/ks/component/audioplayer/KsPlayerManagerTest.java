/*
 * Drives KsPlayerManager through PlayerClient, which records playback events, errors, the last
 * reported position and the bodies posted to the HLS step. setUp creates a fresh client and
 * records every seek the manager reports, and tearDown releases the client. Tracks come from
 * client.tracks(count, lengthMs) and are titled T1, T2 and so on. Tests wait on recorded events
 * with untilEvent and idleUntil rather than fixed sleeps, except where time must pass.
 */
package com.ks.component.audioplayer;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ks.component.audioplayer.control.mode.PlayMode;
import com.ks.component.audioplayer.data.protocol.Track;
import com.ks.component.audioplayer.player.dispatcher.callback.IKsCommonDataListener;
import com.ks.component.network.NetTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The audio player as the app drives it: KsPlayerManager bound to KsPlayerService, tracks played through the HLS step. */
@RunWith(RobolectricTestRunner.class)
public class KsPlayerManagerTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();
    private PlayerClient client;
    private final List<Long> seeks = new ArrayList<>();

    @Before
    public void setUp() {
        client = new PlayerClient(net, 0, null);
        client.manager.setPlayerSeekListener(seeks::add);
    }

    @After
    public void tearDown() {
        client.release();
    }

    /**
     * Only track switches, in order, so play-mode tests can count them while other events
     * interleave.
     */
    private List<String> switches() {
        return client.events.stream().filter(e -> e.startsWith("switch")).collect(Collectors.toList());
    }

    @Test
    public void playsTheChosenTrackOfAListAndReportsStatusAndProgress() throws Exception {
        // setPlayList prepares the track at index 0 without starting it, so only switch and
        // prepared are seen until play(1).
        client.manager.setPlayList(client.tracks(3, 5000), 0, 0);
        client.untilEvent("prepared");
        assertEquals(2, client.manager.getPlayerStatus());
        assertFalse(client.manager.isPlaying());

        // Index 1 is the second track, so the current sound's data id is 2.
        client.manager.play(1);
        client.untilEvent("start");
        assertEquals(List.of("switch T1", "prepared", "switch T2", "prepared", "start"), client.events);
        assertEquals(3, client.manager.getPlayerStatus());
        assertEquals(2, client.manager.getCurrSound().getDataId());
        PlayerClient.idle(1200);
        assertEquals(1000, client.lastPosition);
        assertEquals(5000, client.manager.getDuration());
    }

    @Test
    public void pausesSeeksAndResumes() throws Exception {
        client.manager.playList(client.tracks(2, 5000), 0, 0);
        client.untilEvent("start");
        client.manager.pause();
        client.untilEvent("pause");
        assertEquals(5, client.manager.getPlayerStatus());

        // A seek while paused keeps the player paused and moves the position to exactly 3000.
        client.manager.seekTo(3000);
        idleUntil(() -> !seeks.isEmpty());
        assertEquals(List.of(3000L), seeks);
        assertEquals(3000, client.manager.getPlayCurrPositon());
        assertFalse(client.manager.isPlaying());

        client.manager.play();
        idleUntil(client.manager::isPlaying);
        PlayerClient.idle(600);
        // About 600 ms of playback from 3000 puts the position at or past 3500.
        assertTrue(client.lastPosition >= 3500);

        // a pause right after a seek while playing pauses, and the seek lands paused
        seeks.clear();
        client.manager.seekTo(1000);
        client.manager.pause();
        idleUntil(() -> !seeks.isEmpty());
        PlayerClient.idle(600);
        assertEquals(5, client.manager.getPlayerStatus());
        assertFalse(client.manager.isPlaying());
    }

    @Test
    public void nextPreviousAndCompletionFollowThePlayMode() throws Exception {
        // Worked trace with 1000 ms tracks: start T1 (1), next T2 (2), previous T1 (3), list-mode
        // completion T2 (4), single loop replays T2 (5), list loop play(2) T3 (6) wrapping to T1
        // (7), list mode play(2) T3 (8), then completion past the last track gives switch null
        // (9).
        client.manager.playList(client.tracks(3, 1000), 0, 0);
        client.untilEvent("start");
        client.manager.playNext();
        client.untilEvent("switch T2");
        client.manager.playPre();
        idleUntil(() -> switches().size() == 3);
        // list mode: completion plays the next track
        idleUntil(() -> switches().size() == 4);
        client.manager.setPlayMode(PlayMode.PLAY_MODEL_SINGLE_LOOP);
        idleUntil(() -> switches().size() == 5);
        client.manager.setPlayMode(PlayMode.PLAY_MODEL_LIST_LOOP);
        client.manager.play(2);
        idleUntil(() -> switches().size() == 7);
        client.manager.setPlayMode(PlayMode.PLAY_MODEL_LIST);
        client.manager.play(2);
        idleUntil(() -> switches().size() == 9);
        PlayerClient.idle(1500);
        assertEquals(List.of("switch T1", "switch T2", "switch T1", "switch T2", "switch T2",
                "switch T3", "switch T1", "switch T3", "switch null"), switches());
        assertFalse(client.manager.isPlaying());
    }

    @Test
    public void randomModeAlwaysMovesToAnotherTrack() throws Exception {
        client.manager.playList(client.tracks(2, 1000), 0, 0);
        client.untilEvent("start");
        // With two tracks, a move to another track can only alternate, so completions after the
        // first give T2, T1, T2 and so on.
        client.manager.setPlayMode(PlayMode.PLAY_MODEL_RANDOM);
        idleUntil(() -> switches().size() == 4);
        idleUntil(() -> switches().size() == 6);
        assertEquals(List.of("switch T1", "switch T2", "switch T1", "switch T2", "switch T1", "switch T2"), switches());
    }

    @Test
    public void aPlaybackErrorReachesTheAppAsKsPlayerException() throws Exception {
        List<Track> tracks = client.tracks(1, 5000);
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(5000, 50);
        // The error is scheduled 500 ms into the media and must reach the app with its what and
        // extra values unchanged.
        failing.scheduleErrorAtOffset(500, 1, -1004);
        client.media(1, failing);
        client.manager.playList(tracks, 0, 0);
        client.untilEvent("error");
        assertEquals(1, client.errors.get(0).mWhat);
        assertEquals(-1004, client.errors.get(0).mExtra);
        assertEquals(0, client.manager.getPlayerStatus());
    }

    @Test
    public void theHlsStepPostsTheTrackAndPlaysTheUrlReturned() throws Exception {
        client.manager.playList(client.tracks(2, 5000), 1, 0);
        client.untilEvent("start");
        // Starting at index 1 posts track 2's ids to the HLS step, and the url the step returns
        // becomes the playing url.
        assertEquals(List.of("{\"contentId\":2,\"contentType\":\"audio\",\"albumId\":7}"), client.hlsBodies);
        assertEquals(client.url(2), client.manager.getCurPlayUrl());
    }

    @Test
    public void aRefusedAuthorizationIsReportedAndNothingPlays() throws Exception {
        List<String> refused = new ArrayList<>();
        client.manager.setCommonDataListener(new IKsCommonDataListener() {
            @Override public void inValidAuthorization(Track track, int errorCode, String msg) {
                refused.add(track.getTrackTitle() + " " + errorCode);
            }
            @Override public List<Track> getPreTrackList() { return null; }
            @Override public List<Track> getNextTrackList() { return null; }
        });
        // The HLS step answers with this code instead of a url, and the code reaches
        // inValidAuthorization together with the track.
        client.hlsCode = 6000;
        client.manager.playList(client.tracks(1, 5000), 0, 0);
        idleUntil(() -> !refused.isEmpty());
        assertEquals(List.of("T1 6000"), refused);
        // Idling for a while shows that playback does not start later either.
        PlayerClient.idle(500);
        assertFalse(client.events.contains("start"));
    }
}
