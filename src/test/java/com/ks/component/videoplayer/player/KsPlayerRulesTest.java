/*
 * Checks KsPlayer rules through the harness and PlayController: starting at a given position,
 * passing volume to the ShadowMediaPlayer engine, handling an action once after switchDecoder, and
 * refusing decoder plans that cannot be loaded or were never registered. ShadowMediaPlayer's
 * create listener exposes the engine the player uses.
 */
package com.ks.component.videoplayer.player;

import static com.ks.component.videoplayer.PlayerHarness.GOOD;
import static com.ks.component.videoplayer.PlayerHarness.idle;
import static com.ks.component.videoplayer.PlayerHarness.source;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ks.component.videoplayer.PlayerHarness;
import com.ks.component.videoplayer.config.PlayerConfig;
import com.ks.component.videoplayer.controller.PlayController;
import com.ks.component.videoplayer.entity.DecoderPlan;
import com.ks.component.videoplayer.ijkplayer.IjkPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class KsPlayerRulesTest {

    @Test
    public void startWithAPositionBeginsThereAndVolumeReachesTheEngine() {
        List<ShadowMediaPlayer> engines = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created; the last one is taken below as the
        // engine the player ends up using.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> engines.add(shadow));
        PlayerHarness h = new PlayerHarness();
        PlayController controller = new PlayController(h.player);
        h.player.setDataSource(source(GOOD));
        // start(4000) begins at 4000 ms; idle(200) covers the shadow's 100 ms preparation delay.
        controller.start(4000);
        idle(200);
        assertTrue(h.player.isPlaying());
        assertTrue(h.player.getCurrentPosition() >= 4000);

        controller.setVolume(0.25f, 0.5f);
        idle(10);
        ShadowMediaPlayer engine = engines.get(engines.size() - 1);
        // A delta of 0 demands the exact floats; left and right differ, 0.25 and 0.5, so the
        // channels cannot be mixed up unnoticed.
        assertEquals(0.25f, engine.getLeftVolume(), 0f);
        assertEquals(0.5f, engine.getRightVolume(), 0f);
    }

    @Test
    public void anActionIsHandledOnceAlsoAfterADecoderSwitch() {
        PlayerHarness h = new PlayerHarness();
        // Plan 101 names the same IjkPlayer class, so switchDecoder(101) is expected to succeed.
        PlayerConfig.INSTANCE.addDecoderPlan(new DecoderPlan(101, IjkPlayer.class.getName(), "ijk hard"));
        assertTrue(h.player.switchDecoder(101));
        h.play(GOOD);
        // Clearing drops the events from setup and play, so only those following the reset are
        // counted.
        h.codes.clear();
        new PlayController(h.player).reset();
        idle(10);
        // The reset must produce exactly one -1008 event after the decoder switch.
        assertEquals(1, Collections.frequency(h.codes, -1008));
    }

    @Test
    public void aPlanThatCannotBeLoadedOrIsUnknownIsRefused() {
        // Plan 7 names a class that does not exist, so building a KsPlayer on it must throw.
        PlayerConfig.INSTANCE.addDecoderPlan(new DecoderPlan(7, "com.ks.component.videoplayer.NoSuchKernel", "none"));
        assertThrows(RuntimeException.class, () -> new KsPlayer(7));
        // Plan 999 was never registered, so switchDecoder must reject it.
        assertThrows(IllegalArgumentException.class, () -> new PlayerHarness().player.switchDecoder(999));
    }
}
