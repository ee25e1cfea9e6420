/*
 * Feeds UnzipManager.INSTANCE zip archives built in memory and checks its callbacks, the files it
 * extracts and the tasks it holds. The first test covers a large entry with progress, an entry
 * whose name climbs out of the target folder and a nested archive, then a second task on a missing
 * file that must report its error. The second test removes a task from the manager inside onStart
 * and expects an error with nothing extracted. Because the callbacks are not assumed to run on the
 * test thread, the tests wait on latches and polling and idle the main looper before checking.
 */
package com.ks.frame.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnzipManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes one entry per name with the content at the same index, so both arrays must be the
     * same length; closing the stream in the try finishes the archive before its bytes are taken.
     */
    private static byte[] zip(String[] names, byte[][] contents) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bos)) {
            for (int i = 0; i < names.length; i++) {
                out.putNextEntry(new ZipEntry(names[i]));
                out.write(contents[i]);
                out.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    @Test
    public void unzipsWithProgressAndNestedZipsAndRefusesEscapingEntries() throws Exception {
        // Seeding the generator gives the same 200,000 bytes on every run, and random bytes don't
        // compress, so the entry stays large.
        byte[] big = new byte[200_000];
        new Random(1).nextBytes(big);
        byte[] inner = zip(new String[]{"inner.txt"}, new byte[][]{"nested".getBytes()});
        File src = tmp.newFile("pack.zip");
        // "../escape.txt" resolves one level above dest, to the temporary root, where the later
        // check expects no escape.txt.
        Files.write(src.toPath(), zip(new String[]{"dir/big.bin", "../escape.txt", "sub/inner.zip"},
                new byte[][]{big, "bad".getBytes(), inner}));
        File dest = new File(tmp.getRoot(), "out");

        List<String> events = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        UnzipManager.INSTANCE.unzip("pack", src.getPath(), dest.getPath(), false, new ZipCallBack() {
            @Override public void onStart(String id) { events.add("start " + id); }
            @Override public void onProgress(String id, int pb) { progress.add(pb); }
            @Override public void onSucces(String id) { events.add("success " + id); }
            @Override public void onError(String id, String msg) { events.add("error " + msg); }
            @Override public void onFinish(String id) { events.add("finish " + id); finished.countDown(); }
        });
        // Waits up to 10 seconds for onFinish, then idles the main looper so anything posted there
        // runs before the events are read.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.contains("start pack") && events.contains("success pack")
                && events.contains("finish pack"));
        assertFalse(progress.isEmpty());
        // Progress values must never go down, though repeated equal values are allowed.
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1));
        assertArrayEquals(big, Files.readAllBytes(new File(dest, "dir/big.bin").toPath()));
        assertFalse("entry outside the target dir", new File(tmp.getRoot(), "escape.txt").exists());

        File nested = new File(dest, "sub/inner.txt");
        // The nested file is polled for, up to 100 rounds of 50 ms, about five seconds, since it
        // isn't assumed to exist as soon as onFinish has run.
        for (int i = 0; i < 100 && !nested.exists(); i++) Thread.sleep(50);
        assertEquals("nested", new String(Files.readAllBytes(nested.toPath())));
        // The finished task must no longer be held by the manager under its id.
        assertFalse("task left the queue", UnzipManager.INSTANCE.contains("pack"));

        // the freed slot lets the next task run; a missing file reports its error
        CountDownLatch second = new CountDownLatch(1);
        List<String> errors = new ArrayList<>();
        UnzipManager.INSTANCE.unzip("missing", new File(tmp.getRoot(), "none.zip").getPath(), dest.getPath(), false,
                new ZipCallBack() {
                    @Override public void onStart(String id) { }
                    @Override public void onProgress(String id, int pb) { }
                    @Override public void onSucces(String id) { }
                    @Override public void onError(String id, String msg) { errors.add(id + ": " + msg); second.countDown(); }
                    @Override public void onFinish(String id) { }
                });
        // Each round sleeps and idles the main looper so an error posted there is delivered, for
        // about five seconds at most.
        for (int i = 0; i < 100 && second.getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("missing: File not Exist please check"), errors);
    }

    @Test
    public void aTaskCancelledWhileItUnzipsStopsBeforeTheNextEntry() throws Exception {
        File src = tmp.newFile("cut.zip");
        Files.write(src.toPath(), zip(new String[]{"a.txt", "b.txt"}, new byte[][]{"a".getBytes(), "b".getBytes()}));
        File dest = new File(tmp.getRoot(), "cut");
        // A copy-on-write list, since events may be added from a thread other than the test's.
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        UnzipManager.INSTANCE.unzip("cut", src.getPath(), dest.getPath(), false, new ZipCallBack() {
            // removed from the manager as it starts: the manager cancels it
            @Override public void onStart(String id) { UnzipManager.INSTANCE.remove(id); }
            @Override public void onProgress(String id, int pb) { }
            @Override public void onSucces(String id) { events.add("success"); }
            @Override public void onError(String id, String msg) { events.add("error"); }
            @Override public void onFinish(String id) { finished.countDown(); }
        });
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // Only an error and no success, with a.txt absent: the cancellation takes effect before
        // even the first entry is written.
        assertEquals(List.of("error"), events);
        assertFalse(new File(dest, "a.txt").exists());
    }
}
