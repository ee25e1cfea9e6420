/*
 * Runs KsUpload's form upload against a local mock server whose routes answer and record requests.
 * The callback must see start and then finish with the CDN address. The recorded requests must
 * show the token body and every form field the token supplied, and the progress reports must end
 * at the full size of the posted body.
 */
package com.ks.frame.upload;

import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ks.component.network.NetTestSupport;
import com.ks.frame.upload.callback.UploadCallback;
import com.ks.frame.upload.data.UploadFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form upload as StickerViewModel starts it: a signed policy from the token service, then the multipart post. */
@RunWith(RobolectricTestRunner.class)
public class KsUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private final NetTestSupport.Routes routes = net.routes;

    @Test
    public void formUploadGetsATokenPostsTheFormAndGivesTheCdnUrl() throws Exception {
        // The token's host points back at the server's /oss route, so the multipart post is
        // captured too. The key, not the local file name, sets the final URL and the form's file
        // name.
        routes.on("/open/upload/token", json("{\"code\":0,\"data\":{\"accessId\":\"AK\",\"key\":\"sticker/s.png\","
                + "\"expire\":\"60\",\"host\":\"" + net.server.url("/oss") + "\",\"policy\":\"POL\",\"signature\":\"SIG\","
                + "\"cdn\":\"https://cdn.test\"}}"));
        routes.on("/oss", new MockResponse());
        File file = tmp.newFile("s.png");
        Files.write(file.toPath(), new byte[50_000]);

        // Callbacks may arrive on network threads, so copy-on-write lists collect them for reading
        // on the test thread.
        List<String> events = new CopyOnWriteArrayList<>();
        List<float[]> progress = new CopyOnWriteArrayList<>();
        KsUpload.initFormUpload().uploadFile(new UploadFile(file.getName(), file.getName(), file)).build()
                .upload(new UploadCallback() {
                    @Override public void onStart() { events.add("start"); }
                    @Override public void onProgress(long current, long total, float p) {
                        progress.add(new float[]{current, total, p});
                    }
                    @Override public void onFinish(String response) { events.add("finish " + response); }
                    @Override public void onError(String error) { events.add("error " + error); }
                });
        // Waits for a second event, either finish or error, before any assertion runs.
        NetTestSupport.idleUntil(() -> events.size() > 1);

        assertEquals(List.of("start", "finish https://cdn.test/sticker/s.png"), events);
        // The token request body carries only the file name, as JSON.
        assertEquals("{\"fileName\":\"s.png\"}", routes.seen("/open/upload/token").get(0).getBody().readUtf8());
        RecordedRequest post = routes.seen("/oss").get(0);
        assertTrue(post.getHeader("Content-Type"), post.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String form = post.getBody().readUtf8();
        for (String part : new String[]{"name=\"key\"", "sticker/s.png", "name=\"OSSAccessKeyId\"", "AK",
                "name=\"policy\"", "POL", "name=\"signature\"", "SIG", "name=\"file\"; filename=\"sticker/s.png\""}) {
            assertTrue(part, form.contains(part));
        }
        // The last progress report must cover the whole multipart body, boundaries included:
        // current equals total, total equals the recorded body size, and the percentage is 100
        // rather than a 0-to-1 fraction.
        float[] last = progress.get(progress.size() - 1);
        assertEquals(post.getBodySize(), (long) last[1]);
        assertEquals(last[1], last[0], 0);
        assertEquals(100f, last[2], 0.01f);
    }
}
