/*
 * Checks that PlayController passes pause, resume, seekTo and stop on to the harness player. Each
 * call is followed by idle(10) so the looper can deliver the result before the player's state is
 * read, and at the end the recorded codes must include the ones the test lists for these actions.
 */
package com.ks.component.videoplayer.controller;

import static com.ks.component.videoplayer.PlayerHarness.GOOD;
import static com.ks.component.videoplayer.PlayerHarness.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ks.component.videoplayer.PlayerHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {

    @Test
    public void actionsReachThePlayerAndReceiversGetTheMatchingEvents() {
        PlayerHarness h = new PlayerHarness();
        h.play(GOOD);
        PlayController controller = new PlayController(h.player);

        controller.pause();
        idle(10);
        assertFalse(h.player.isPlaying());
        controller.resume();
        idle(10);
        assertTrue(h.player.isPlaying());
        controller.seekTo(6000);
        idle(10);
        // Uses >= because playback keeps running during the idle(10) after the seek to 6000.
        assertTrue(h.player.getCurrentPosition() >= 6000);
        controller.stop();
        idle(10);
        assertEquals(5, h.player.getState());
        // containsAll ignores order and repeats, so this checks only that each code occurred.
        assertTrue(h.codes.containsAll(asList(-1005, -1006, -1013, -1014, -1007)));
    }
}
