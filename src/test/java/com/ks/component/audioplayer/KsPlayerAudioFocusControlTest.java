/*
 * Checks how a playing player reacts to audio focus changes and to its sleep timer. Each test
 * starts one 60-second track and waits for it to start. Focus changes are then fed straight into
 * the listener the player registered, as the AudioManager shadow recorded it. A regain resumes
 * playback only after a transient loss that paused it. After a lasting loss, or a manual pause
 * that follows a transient one, the player stays paused.
 */
package com.ks.component.audioplayer;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.ks.component.network.NetTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Audio focus and the sleep timer, on a track that is playing. */
@RunWith(RobolectricTestRunner.class)
public class KsPlayerAudioFocusControlTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();
    private PlayerClient client;

    @Before
    public void setUp() throws Exception {
        client = new PlayerClient(net, 0, null);
        client.manager.playList(client.tracks(1, 60_000), 0, 0);
        client.untilEvent("start");
    }

    @After
    public void tearDown() {
        client.release();
    }

    /** The focus listener the player gave the system when it started. */
    private AudioManager.OnAudioFocusChangeListener focus() {
        AudioManager audio = (AudioManager) client.app.getSystemService(Context.AUDIO_SERVICE);
        // Taken from the latest focus request, so a call after play() gets the listener of the
        // request made then.
        return shadowOf(audio).getLastAudioFocusRequest().listener;
    }

    @Test
    public void aPassingFocusLossPausesAndTheRegainResumes() throws Exception {
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        client.untilEvent("pause");
        assertFalse(client.manager.isPlaying());
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // untilStartAfter needs a start later than the pause, so the start from setUp does not
        // count.
        client.untilStartAfter("pause");
        assertTrue(client.manager.isPlaying());
    }

    @Test
    public void afterALastingLossOrAManualPauseTheRegainDoesNotResume() throws Exception {
        AudioManager.OnAudioFocusChangeListener listener = focus();
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        client.untilEvent("pause");
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // No event marks a resume that does not happen, so the test idles 500 ms and then checks
        // the player is still paused.
        PlayerClient.idle(500);
        assertFalse(client.manager.isPlaying());

        client.manager.play();
        idleUntil(client.manager::isPlaying);
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idleUntil(() -> !client.manager.isPlaying());
        // A manual pause during the transient loss must cancel the resume the regain would
        // otherwise trigger.
        client.manager.pause();
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        PlayerClient.idle(500);
        assertFalse(client.manager.isPlaying());
    }

    @Test
    public void theSleepTimerPausesOnceItsTimeHasCome() throws Exception {
        // the timer takes a wall-clock time, which the player checks on each progress tick
        client.manager.pausePlayInMillis(System.currentTimeMillis() + 1000);
        // After 1000 ms of idling the player is still playing, so the pause waits for a later
        // progress tick; untilEvent keeps idling until it comes.
        PlayerClient.idle(1000);
        assertTrue(client.manager.isPlaying());
        client.untilEvent("pause");
        assertFalse(client.manager.isPlaying());
    }
}
