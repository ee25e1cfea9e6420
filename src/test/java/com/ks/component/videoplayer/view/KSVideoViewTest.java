/*
 * Plays media through the harness and checks the recorded event codes and the player's state at
 * each step. One test takes a single source from start through pause, resume, seek and completion,
 * then on to a source with no media. Another plays a two-item DataSourceList and checks that it
 * advances and then stops. The last checks that once setReceiverGroup has been given a new group,
 * skins added to the old group are not placed in the container.
 */
package com.ks.component.videoplayer.view;

import static com.ks.component.videoplayer.PlayerHarness.GOOD;
import static com.ks.component.videoplayer.PlayerHarness.idle;
import static com.ks.component.videoplayer.PlayerHarness.source;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.ks.component.videoplayer.PlayerHarness;
import com.ks.component.videoplayer.entity.DataSource;
import com.ks.component.videoplayer.entity.DataSourceList;
import com.ks.component.videoplayer.receiver.ReceiverGroup;
import com.ks.component.videoplayer.receiver.skin.BaseSkin;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KSVideoViewTest {

    @Test
    public void playsADataSourceFromPrepareToCompletionAndReportsABadSource() {
        PlayerHarness h = new PlayerHarness();
        h.play(GOOD);
        assertTrue(h.codes.containsAll(asList(-1001, -1018, -1004)));
        assertTrue(h.player.isPlaying());

        // After 1500 ms of idling past preparation, the last reported progress position must have
        // reached 1000 ms.
        idle(1500);
        assertTrue(h.lastCurr >= 1000);

        h.player.pause();
        idle(10);
        long pausedAt = h.player.getCurrentPosition();
        // A further second of idling must leave the paused position unchanged.
        idle(1000);
        assertFalse(h.player.isPlaying());
        assertEquals(pausedAt, h.player.getCurrentPosition());
        h.player.resume();
        idle(10);
        assertTrue(h.player.isPlaying());
        assertTrue(h.codes.containsAll(asList(-1005, -1006)));

        // Seeking to 8000 of 10_000 ms leaves 2000 ms, so the idle(2500) below runs past the end.
        h.player.seekTo(8000);
        idle(10);
        assertTrue(h.codes.containsAll(asList(-1013, -1014)));
        assertTrue(h.player.getCurrentPosition() >= 8000);

        idle(2500);
        assertTrue(h.codes.contains(-1016));
        assertFalse(h.player.isPlaying());

        // missing.mp4 was never registered with the shadow, so setting it must yield -2011 and
        // state -1.
        h.player.setDataSource(source("http://media.test/missing.mp4"));
        idle(10);
        assertTrue(h.codes.contains(-2011));
        assertEquals(-1, h.player.getState());
    }

    @Test
    public void aPlaylistMovesToTheNextSourceOnCompletionAndStopsAfterTheLast() {
        PlayerHarness h = new PlayerHarness();
        // Each item lasts 1000 ms: idle(200) prepares a, idle(1000) ends a and starts b, and
        // idle(1500) ends b with nothing after it.
        PlayerHarness.addMedia("http://media.test/a.mp4", 1000);
        PlayerHarness.addMedia("http://media.test/b.mp4", 1000);
        DataSource a = source("http://media.test/a.mp4");
        DataSource b = source("http://media.test/b.mp4");
        h.player.setDataSourceList(new DataSourceList(new ArrayList<>(asList(a, b))));
        h.player.start();
        idle(200);
        // a and b are the very instances in the list, so equality with the recorded sources holds.
        assertEquals(asList(a), h.sources);

        idle(1000);
        assertEquals(asList(a, b), h.sources);
        assertTrue(h.player.isPlaying());

        idle(1500);
        assertEquals(asList(a, b), h.sources);
        assertFalse(h.player.isPlaying());
    }

    @Test
    public void aReplacedReceiverGroupNoLongerAttachesSkinsToTheContainer() {
        PlayerHarness h = new PlayerHarness();
        // Replaces the group the harness installed, so h.group is no longer the player's group.
        h.player.setReceiverGroup(new ReceiverGroup());
        BaseSkin late = new BaseSkin(h.activity) {
            @Override
            public View onCreateCoverView(Context context) {
                return new View(context);
            }
        };
        h.group.addReceiver("late", late);
        // A skin placed in a container would have a parent; null shows that adding it to the old
        // group had no effect on the player.
        assertNull(late.getView().getParent());
    }
}
