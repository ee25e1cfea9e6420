/*
 * Exercises the voice-over provider obtained through KsRouterHelper. It loads an id-to-item
 * config, plays a voice by id on the "nativePlayer" short-sound player, pauses it, stops it, and
 * then plays a bundled asset by name on a named player. Robolectric's media player is given
 * durations both for the remote URL and for the asset, which it identifies by its file-descriptor
 * offset through the transform. Player state is held in the KsMediaPlayerManager singleton and
 * released after the test.
 */
package com.ks.picturebooks.module_hybrid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ks.component.shortvoiceplayer.KsMediaPlayerManager;
import com.ks.component.shortvoiceplayer.KsPlayStatus;
import com.ks.frame.disk.DiskManager;
import com.ks.picturebooks.module_hybrid.bean.VoiceOverItem;
import com.ks.picturebooks.module_hybrid.service.DownLoadResService;
import com.ks.picturebooks.provider.VoiceOverProvider;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.ConcurrentHashMap;

/** Voice-overs by id through the provider route, played on the short-sound players. */
@RunWith(RobolectricTestRunner.class)
public class VoiceOverResManagerTest {

    /**
     * The URL is only registered with ShadowMediaPlayer; the download service it would be fetched
     * by is started but never run here.
     */
    private static final String URL = "http://127.0.0.1:18190/media/home-ip-active.wav";
    private final KsMediaPlayerManager players = KsMediaPlayerManager.INSTANCE;

    @After
    public void tearDown() {
        players.releaseAllPlayer();
    }

    @Test
    public void playsByIdFromItsUrlCachingItAndALocalVoiceThenPausesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KsRouterHelperTest.initRouter();
        DiskManager.init(app);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The asset's start offset inside the package identifies it. The transform turns any
        // file-descriptor source into "asset@" plus its offset, so the key registered next gives
        // the asset the 250 ms duration read back at the end.
        long welcome = app.getAssets().openFd("homewelcome.mp3").getStartOffset();
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset@" + welcome), new ShadowMediaPlayer.MediaInfo(250, 0));
        VoiceOverProvider voices = KsRouterHelper.INSTANCE.voiceoverProvider();
        ConcurrentHashMap<String, Object> config = new ConcurrentHashMap<>();
        // The config key must equal the id later passed to playVoiceById.
        config.put("homeIpActive", new VoiceOverItem("你好", URL, "homeIpActive"));
        voices.loadVoiceOverResource(config);

        // an unknown id without a default text plays nothing
        voices.playVoiceById("nobody", null, true);
        // No player named nativePlayer has been created at all.
        assertNull(players.getAudioStatus("nativePlayer"));

        voices.playVoiceById("homeIpActive", null, true);
        // Idling runs the posted play, after which the player's source is the URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL, players.getAudioStatus("nativePlayer").getVoiceUrl());
        // not cached yet: the voice is fetched into the cache while it plays
        Intent download = shadowOf(app).getNextStartedService();
        // This only checks that a download of the voice was requested; the service itself is not
        // run.
        assertEquals(DownLoadResService.class.getName(), download.getComponent().getClassName());

        voices.pauseVoiceOver();
        assertEquals(KsPlayStatus.PLAY_PAUSE, players.getAudioStatus("nativePlayer").getPlayStatus());
        voices.stopVoiceOver(); // stopping releases the player
        assertNull(players.getAudioStatus("nativePlayer"));

        Thread.sleep(250); // plays closer than 200 ms apart are dropped
        voices.playLocalVoiceById("homewelcome", "localPlayer");
        shadowOf(Looper.getMainLooper()).idle();
        // the app's asset homewelcome.mp3, prepared to its length
        assertEquals(250, players.getAudioStatus("localPlayer").getDuration());
    }
}
