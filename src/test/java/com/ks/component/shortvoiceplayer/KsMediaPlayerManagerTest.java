/*
 * Plays short sounds through the KsMediaPlayerManager singleton, using Robolectric's
 * ShadowMediaPlayer as the engine, and records the statuses each named player reports. Each player
 * is created and given a listener before it plays. The looper clock is then advanced so
 * preparation and playback finish. tearDown releases every player, because the singleton outlives
 * each test.
 */
package com.ks.component.shortvoiceplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KsMediaPlayerManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KsMediaPlayerManager manager = KsMediaPlayerManager.INSTANCE;

    @After
    public void tearDown() {
        // The manager is a shared singleton, so players left over would leak into the next test.
        manager.releaseAllPlayer();
    }

    /** A player made and listened to before it plays, as the H5 bridge does; returns the statuses it reports. */
    private List<Integer> listen(String name) {
        List<Integer> statuses = new ArrayList<>();
        // The player must exist before a listener can be added, and both come before audioPlay, so
        // PLAY_READY is caught.
        manager.createAudioPlayer(name);
        manager.addAudioStatusChangeListener(name, new KsShortVoiceCallback() {
            @Override
            public void onPlayStatusChanged(String voiceUrl, int playStatus) {
                statuses.add(playStatus);
            }
        });
        return statuses;
    }

    private static void idle(long ms) {
        // Advances only the main looper's clock, which drives the shadow player's preparation
        // delay and its end of playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsAnAssetAndAFileToCompletionAndIgnoresARepeatWithinTheDebounce() throws Exception {
        List<ShadowMediaPlayer> engines = new ArrayList<>();
        // Counts the engines created, which shows how many real players the manager built.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> engines.add(shadow));
        AssetFileDescriptor asset = app.getAssets().openFd("homewelcome.mp3");
        // Maps each file descriptor to "asset@offset", so the asset's data source has a key that
        // addMediaInfo can match.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // MediaInfo(250, 50) means 250 ms of audio that becomes prepared after a 50 ms delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset@" + asset.getStartOffset()), new ShadowMediaPlayer.MediaInfo(250, 50));
        File file = new File(app.getCacheDir(), "page.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 zero bytes are enough for the path to exist; the shadow uses the registered media
            // info, not the file's content.
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(250, 50));

        List<Integer> welcome = listen("welcome");
        manager.audioPlay("welcome", AndroidPlayLoader.VOICE_ASSETS, "homewelcome.mp3", app.getAssets());
        // The repeat comes within the debounce window, so it starts nothing new; that is why only
        // two engines exist, one per name.
        manager.audioPlay("welcome", AndroidPlayLoader.VOICE_ASSETS, "homewelcome.mp3", app.getAssets());
        List<Integer> page = listen("page");
        manager.audioPlay("page", AndroidPlayLoader.VOICE_FILE, file.getPath(), null);
        // Engine count is checked before any idling, so players are created at audioPlay time.
        assertEquals(2, engines.size());

        idle(100);
        // After 100 ms, past the 50 ms delay, the player is prepared and reports its 250 ms
        // duration.
        assertEquals(250, manager.getAudioStatus("welcome").getDuration());
        // 400 ms more brings the total to 500 ms, past 50 + 250, so both sounds finish.
        idle(400);
        List<Integer> readyPreparedEnded = Arrays.asList(KsPlayStatus.PLAY_READY, KsPlayStatus.PLAY_PREPARED, KsPlayStatus.PLAY_END);
        // Each status appears once, which confirms the ignored repeat did not restart the welcome
        // sound.
        assertEquals(readyPreparedEnded, welcome);
        assertEquals(readyPreparedEnded, page);
    }

    @Test
    public void aSourceThatCannotBeOpenedReportsAnError() {
        List<Integer> statuses = listen("missing");
        manager.audioPlay("missing", AndroidPlayLoader.VOICE_FILE, "/no/such/sound.wav", null);
        // With no media info registered for this path, opening fails right away, so READY then
        // ERROR arrive with no idling.
        assertEquals(Arrays.asList(KsPlayStatus.PLAY_READY, KsPlayStatus.PLAY_ERROR), statuses);
    }
}
