/*
 * Converts a wav to an mp3 through KsMediaHandlerManager's singleton, the way the hybrid voice
 * changer calls it. The listener records start and finish, and the helper waits for both before it
 * checks them. One test builds a real wav from a generated tone and checks the mp3 header and
 * size. The other checks that a missing source still finishes but writes nothing.
 */
package com.ks.component.mediahandler;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ks.component.mediahandler.listener.OnKsMediaHandleListener;
import com.ks.component.voicechanger.PcmToWavUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** wav → mp3 as the hybrid voice change calls it (ffmpeg through FFmpegHandler). */
@RunWith(RobolectricTestRunner.class)
public class KsMediaHandlerManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList, because the listener may be called off the test thread while
     * idleUntil reads the list's size.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final OnKsMediaHandleListener listener = new OnKsMediaHandleListener() {
        @Override public void onFinish(String path) { calls.add("finish " + path); }
        @Override public void onStart() { calls.add("start"); }
    };

    /**
     * In both tests onFinish is asserted with an empty path, so success or failure has to be told
     * from the output file, not from the listener.
     */
    private void wavToMp3(String src, File mp3) throws InterruptedException {
        KsMediaHandlerManager.getInstance().wavToMp3(src, mp3.getPath(), listener);
        // Waits for exactly two events, up to 5 s of looper clock, before the order is checked.
        idleUntil(() -> calls.size() == 2);
        assertEquals(List.of("start", "finish "), calls);
    }

    @Test
    public void aWavBecomesAnMp3() throws Exception {
        // half a second of a 440 Hz tone, 16 kHz mono 16 bit, made a wav as the recording path does
        ByteBuffer pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
        // 8000 samples of 2 bytes fill the 16000-byte buffer, which at 16 kHz is half a second. An
        // amplitude of 8000 stays well inside the short range.
        for (int i = 0; i < 8000; i++) pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        File raw = new File(app.getCacheDir(), "tone.pcm");
        Files.write(raw.toPath(), pcm.array());
        File wav = new File(app.getCacheDir(), "tone.wav");
        // The header is written for 16000 Hz, 1 channel and 16 bits, matching how the PCM was
        // generated.
        PcmToWavUtils.convertPcmToWav(raw.getPath(), wav.getPath(), 16000, 1, 16);
        File mp3 = new File(app.getCacheDir(), "tone.mp3");

        wavToMp3(wav.getPath(), mp3);

        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(mp3)) {
            // Fails if the file holds fewer than three bytes.
            assertEquals(3, in.read(head));
        }
        // The mp3 starts with an ID3 tag header.
        assertEquals("ID3", new String(head, "US-ASCII"));
        // The 1000-byte floor shows that audio frames follow the tag, not just a header.
        assertTrue(mp3.length() > 1000);
    }

    @Test
    public void aMissingInputEndsWithoutAnMp3() throws Exception {
        File mp3 = new File(app.getCacheDir(), "none.mp3");
        // A missing source still reports start and finish, with no exception.
        wavToMp3(new File(app.getCacheDir(), "none.wav").getPath(), mp3);
        assertFalse(mp3.exists());
    }
}
