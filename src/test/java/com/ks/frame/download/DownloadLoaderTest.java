/*
 * Runs DownloadLoader against a MockWebServer, writing into a temporary folder. Heard collects one
 * download's callbacks. The helper download() blocks on its latch for up to 10 seconds, so
 * assertions only run after onSuccess or onFail. The tests check the written bytes and the
 * progress sequence, progress that starts over for a second download, and an error status reported
 * as failure.
 */
package com.ks.frame.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ks.frame.download.listener.DownloadListener;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Collects what the listener hears for one download. */
    private static final class Heard implements DownloadListener {
        /**
         * Thread-safe list and a volatile field, so the test thread sees values written by
         * whichever thread reports.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        /**
         * The count of 1 is released by either terminal callback, whichever comes first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String result;

        @Override public void onSuccess(String path) { result = "ok " + path; done.countDown(); }
        @Override public void onFail(String msg) { result = "fail " + msg; done.countDown(); }
        @Override public void onProgress(int p) { progress.add(p); }
    }

    private Heard download(String path, File dir, String name) throws Exception {
        Heard heard = new Heard();
        DownloadLoader.INSTANCE.downloadFile(server.url(path).toString(), dir.getPath(), name, heard);
        // The test fails if neither terminal callback arrives within 10 seconds.
        assertTrue(heard.done.await(10, TimeUnit.SECONDS));
        return heard;
    }

    @Test
    public void writesTheFileWithProgress() throws Exception {
        // 100,000 bytes from a fixed seed give repeatable content, large enough for several
        // progress reports.
        byte[] body = new byte[100_000];
        new Random(3).nextBytes(body);
        // One response is queued for each download; MockWebServer serves them in order.
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        File dir = new File(tmp.getRoot(), "pem"); // not made yet

        Heard first = download("/a.pem", dir, "a.pem");
        File file = new File(dir, "a.pem");
        // On success the reported path is the directory joined with the file name; the loader must
        // have created the directory.
        assertEquals("ok " + file.getPath(), first.result);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertTrue(first.progress.size() > 1);
        // The last progress value must be exactly 100.
        assertEquals(100, (int) first.progress.get(first.progress.size() - 1));

        // each download reports its own progress from the start
        Heard second = download("/b.pem", dir, "b.pem");
        // A second download must report several values of its own, not carry on from the first
        // one's end.
        assertTrue(second.progress.toString(), second.progress.size() > 1);
    }

    @Test
    public void anErrorStatusIsAFailureNotTheFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such file"));
        // A 404 with a body must end in onFail with the loader's failure message, not in a file
        // saved from the body.
        assertEquals("fail 下载失败", download("/c.pem", tmp.getRoot(), "c.pem").result);
    }
}
