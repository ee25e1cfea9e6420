package com.ks.component.thesysforce.service;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.google.gson.JsonObject;
import com.ks.component.network.NetTestSupport;
import com.ks.component.thesysforce.TheForceLoader;
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate;
import com.ks.component.thesysforce.utils.TheForceFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline web package as MainActivity starts it: the check endpoint names a full package or a bsdiff patch
 * against the seeded assets/app.zip; the result is unzipped under the web root and served by TheForceLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadWebViewPatchServiceTest {
    private static final String CHECK = "/web-force/v1/package/check";
    private static final String RECORD = "/web-force/v1/package/record/download";

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private Application app;

    /** The app's config (TheForceSystemConfigImpl, another part): a root under this test's files. */
    static final class TestForceConfig implements TheForceSystemDelegate.TheForceSystemConfig {
        @Override public File getTheForceRootFile() { return new File(RuntimeEnvironment.getApplication().getFilesDir(), "force"); }
        @Override public List<File> getNeedCheckLocalSourceFile() { return List.of(); }
        @Override public String getAppName() { return "books"; }
        @Override public String getH5Host() { return "h5.test"; }
        @Override public String getVersionName() { return "1.0"; }
        @Override public void webviewResourceOptimization(JsonObject json) { }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TheForceSystemDelegate.INSTANCE.init(new TestForceConfig());
        TheForceLoader.INSTANCE.setTheForceIsFirstLoad(true);
    }

    private File root() {
        return new File(app.getFilesDir(), "force");
    }

    private static byte[] zip(String page) throws Exception {
        Buffer out = new Buffer();
        try (ZipOutputStream zip = new ZipOutputStream(out.outputStream())) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(page.getBytes(StandardCharsets.UTF_8));
        }
        return out.readByteArray();
    }

    private File write(String name, byte[] bytes) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private void startAndWaitFor(String page) throws Exception {
        DownloadWebViewPatchService.start(app);
        Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadWebViewPatchService.class, started).create().startCommand(0, 1);
        File index = new File(root(), "webPage/ksUnZip/index.html");
        idleUntil(() -> index.isFile() && readString(index).equals(page));
        assertEquals(page, readString(index));
    }

    private static String readString(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private String checkAnswer(String fields) {
        return "{\"code\":0,\"data\":{" + fields + ",\"useCache\":[\"h5.test/index.html\"],"
                + "\"map\":{\"h5.test/index.html\":\"index.html\"}}}";
    }

    @Test
    public void aFullPackageIsDownloadedUnzippedAndServedWithRanges() throws Exception {
        File full = write("full.zip", zip("full page 2"));
        net.routes.on("/full.zip", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(full.toPath()))));
        net.routes.on(CHECK, json(checkAnswer("\"packageDownloadUrl\":\"" + net.server.url("/full.zip")
                + "\",\"packageMD5\":\"" + TheForceFileUtils.INSTANCE.md5(full) + "\"")));

        startAndWaitFor("full page 2");

        assertEquals(TheForceFileUtils.INSTANCE.md5(full), TheForceFileUtils.INSTANCE.md5(new File(root(), "app.zip")));
        WebResourceResponse response = TheForceLoader.INSTANCE.loadWebSourceResponse(
                "https://h5.test/index.html", rangeRequest("https://h5.test/index.html"));
        assertEquals(206, response.getStatusCode());
        assertEquals("text/html", response.getMimeType());
        assertEquals("bytes 0-10/11", response.getResponseHeaders().get("Content-Range"));
        try (InputStream in = response.getData()) {
            assertEquals("full page 2", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aPatchIsAppliedToTheSeededPackageAndRecorded() throws Exception {
        File seed = write("seed.zip", app.getAssets().open("app.zip").readAllBytes());
        File patched = write("patched.zip", zip("patched page 3"));
        File patch = new File(app.getCacheDir(), "patch");
        assertEquals(0, new ProcessBuilder("bsdiff", seed.getPath(), patched.getPath(), patch.getPath()).start().waitFor());
        String patchMd5 = TheForceFileUtils.INSTANCE.md5(patch);
        net.routes.on("/patch", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(patch.toPath()))));
        net.routes.on(CHECK, json(checkAnswer("\"patchDownloadUrl\":\"" + net.server.url("/patch")
                + "\",\"patchMD5\":\"" + patchMd5 + "\",\"packageMD5\":\"" + TheForceFileUtils.INSTANCE.md5(patched) + "\"")));
        net.routes.on(RECORD, json("{\"code\":0}"));

        startAndWaitFor("patched page 3");
        idleUntil(() -> !net.routes.seen(RECORD).isEmpty());

        assertEquals(TheForceFileUtils.INSTANCE.md5(seed), net.routes.seen(CHECK).get(0).getRequestUrl().queryParameter("md5"));
        assertEquals(TheForceFileUtils.INSTANCE.md5(patched), TheForceFileUtils.INSTANCE.md5(new File(root(), "app.zip")));
        JSONObject record = new JSONObject(net.routes.seen(RECORD).get(0).getBody().readUtf8());
        assertEquals(TheForceFileUtils.INSTANCE.md5(patched), record.getString("packageMD5"));
        assertEquals(patchMd5, record.getString("patchMD5"));
        assertEquals(1, record.getInt("result"));
    }

    private static WebResourceRequest rangeRequest(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of("Range", "bytes=0-"); }
        };
    }
}
