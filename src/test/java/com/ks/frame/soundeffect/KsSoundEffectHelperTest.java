/*
 * Runs KsSoundEffectHelper on a generated WAV and checks both the listener outcome and the audio
 * it writes. A half-second 440 Hz tone is shifted down three semitones at unchanged tempo, and the
 * output's frequency is measured from its sign changes. Results are posted to the main looper, so
 * they only appear after that looper is idled.
 */
package com.ks.frame.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KsSoundEffectHelperTest {

    private static final int RATE = 16000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> results = new ArrayList<>();

    private final KsSoundEffectListener listener = new KsSoundEffectListener() {
        @Override
        public void onSuccess(String path) {
            results.add("success " + path);
        }

        @Override
        public void onFail(String msg) {
            results.add("fail " + msg);
        }
    };

    /** half a second of a 440 Hz tone, 16-bit mono PCM */
    private File toneWav() throws Exception {
        int n = RATE / 2;
        // A 44-byte WAV header plus 2 bytes per sample: 8000 samples give 16044 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size of 36 plus the data bytes, a 16-byte fmt chunk, PCM
        // format 1, one channel, the rate, a byte rate of RATE * 2, block align 2, 16 bits per
        // sample, then the data chunk size.
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            // An amplitude of 16000 stays below the short limit of 32767, so no sample wraps
            // around.
            b.putShort((short) (16000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        File f = tmp.newFile("in.wav");
        Files.write(f.toPath(), b.array());
        return f;
    }

    /** frequency from the sign changes of the loud part of a 16-bit mono WAV written by the library */
    private static double frequency(File wav) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Assumes a 44-byte header, with the rate at offset 24 and the channel count at offset 22.
        // Samples are read from offset 44 on.
        assertEquals(RATE, b.getInt(24));
        assertEquals(1, b.getShort(22));
        int first = -1, last = -1, flips = 0, sign = 0;
        for (int i = 0; 44 + i * 2 + 1 < b.limit(); i++) {
            short s = b.getShort(44 + i * 2);
            // Samples under 2000 in magnitude are skipped, so quiet edges and noise near zero add
            // no false sign changes.
            if (Math.abs(s) < 2000) continue;
            if (first < 0) first = i;
            last = i;
            int now = s > 0 ? 1 : -1;
            if (sign != 0 && now != sign) flips++;
            sign = now;
        }
        // A cycle has two sign changes. For 440 Hz over 0.5 s there are about 440 flips, and 440 /
        // 2 / 0.5 gives 440 Hz.
        return flips / 2.0 / ((last - first) / (double) RATE);
    }

    @Test
    public void pitchEffectWritesTheLowerToneAndPostsSuccess() throws Exception {
        File out = tmp.newFile("out.wav");
        KsSoundEffectHelper.INSTANCE.setTmpoEffect(1f);
        KsSoundEffectHelper.INSTANCE.setPitchEffect(-3f);
        KsSoundEffectHelper.INSTANCE.startPorcessEffect(toneWav(), out, listener);
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success " + out.getAbsolutePath()), results);
        // three semitones down: 440 Hz * 2^(-3/12) = 370 Hz
        assertEquals(370, frequency(out), 10);
    }

    @Test
    public void missingOrUnreadableInputFails() throws Exception {
        File out = tmp.newFile("out.wav");
        KsSoundEffectHelper.INSTANCE.startPorcessEffect(new File(tmp.getRoot(), "none.wav"), out, listener);
        File notWav = tmp.newFile("note.txt");
        Files.write(notWav.toPath(), "not a wav".getBytes());
        KsSoundEffectHelper.INSTANCE.startPorcessEffect(notWav, out, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // After a single idle both failures are reported in call order: the missing file gives the
        // first message, and the file that is not a WAV gives the second.
        assertEquals(List.of("fail 原音频不存在！！！", "fail 变声失败"), results);
    }
}
