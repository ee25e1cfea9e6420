/*
 * Runs DownloadWebViewPatchService as the app starts it, against the backend from
 * LoginTestSupport. unpacked() starts the service, lets it fetch and unzip the newer web package,
 * and waits until the unzipped index.html holds the newer page. servedPage() then asks
 * TheForceLoader for PAGE with a byte-range request and checks the partial response headers. The
 * tests cover a patch applied to the seeded package, a full package replacing an unknown local
 * zip, and a WebView page of the app whose client serves the page from the package.
 */
package com.ks.component.thesysforce.service;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.component.thesysforce.TheForceLoader;
import com.ks.component.thesysforce.constant.ConstantUtil;
import com.ks.component.thesysforce.data.TheForceSystemBean;
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate;
import com.ks.component.thesysforce.utils.TheForceFileUtils;
import com.ks.frame.base.ActivityLifeCallback;
import com.ks.frame.disk.DiskManager;
import com.ks.picturebooks.delegate.TheForceSystemConfigImpl;
import com.ks.picturebooks.module_hybrid.webview.WebViewActivity;
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.stubserver.StubServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline web package as MainActivity starts it, from the backend stand-in: a bsdiff patch to the seeded
 * assets/app.zip, or the full package for another local one; it is unzipped under the web root and its pages are
 * served by TheForceLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadWebViewPatchServiceTest {
    /**
     * The url whose file is looked up in the unpacked package.
     */
    private static final String PAGE = "http://127.0.0.1:18190/h5/index.html";

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private File root;

    @Before
    public void setUp() {
        server = LoginTestSupport.backend();
        // as the app starts: its disk folders, then App.initTheForceSystem
        DiskManager.init(app);
        TheForceSystemDelegate.INSTANCE.init(new TheForceSystemConfigImpl());
        // Marks the web system as being loaded for the first time before each test.
        TheForceLoader.INSTANCE.setTheForceIsFirstLoad(true);
        root = TheForceSystemDelegate.INSTANCE.getTheForceRootFile();
    }

    /** Starts the service as the app does and waits for the newer package's page. */
    private File unpacked() throws Exception {
        // start only queues the intent; Robolectric records started services without running them,
        // so the test builds the service and delivers the command itself.
        DownloadWebViewPatchService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadWebViewPatchService.class, started).create().startCommand(0, 1);
        File index = new File(root, "webPage/ksUnZip/index.html");
        // The page may be missing or half written while the service works; read returns no bytes
        // on error, so the condition stays false until the newer content is present.
        idleUntil(() -> index.isFile() && new String(read(index), StandardCharsets.UTF_8).contains("offline page 2"));
        return index;
    }

    /** The newer package's page, as TheForceLoader serves it. */
    private String servedPage() throws Exception {
        File index = unpacked();
        WebResourceResponse response = TheForceLoader.INSTANCE.loadWebSourceResponse(PAGE, rangeRequest());
        assertEquals(206, response.getStatusCode());
        assertEquals("text/html", response.getMimeType());
        // The range bytes=0- covers the whole file. For a 120-byte page the header is bytes
        // 0-119/120, with status 206.
        assertEquals("bytes 0-" + (index.length() - 1) + "/" + index.length(), response.getResponseHeaders().get("Content-Range"));
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void thePatchToTheSeededPackageIsAppliedServedAndReported() throws Exception {
        // Reports are counted before the run so that exactly one new result report can be checked.
        int reports = server.received("webPackageResult");

        assertTrue(servedPage().contains("<body>offline page 2</body>"));

        idleUntil(() -> server.received("webPackageResult") > reports);
        assertEquals(reports + 1, server.received("webPackageResult"));
        // the patched package is now the local one, the newest the server names
        assertEquals(ConstantUtil.THE_FORCE_SYSTEM_DATA.getPackageMD5(), TheForceFileUtils.INSTANCE.md5(new File(root, "app.zip")));

        // the report read back from a parcel, as an intent or saved state carries it
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(ConstantUtil.THE_FORCE_SYSTEM_DATA, 0);
        // Reset to the start, or readParcelable would read past the written data.
        parcel.setDataPosition(0);
        TheForceSystemBean read = parcel.readParcelable(TheForceSystemBean.class.getClassLoader());
        assertEquals(ConstantUtil.THE_FORCE_SYSTEM_DATA.getPatchDownloadUrl(), read.getPatchDownloadUrl());
        assertEquals(ConstantUtil.THE_FORCE_SYSTEM_DATA.getPackageMD5(), read.getPackageMD5());
    }

    @Test
    public void anotherLocalPackageIsReplacedByTheFullOne() throws Exception {
        // A three-byte app.zip cannot match the seeded package, so no patch applies and the
        // service fetches the full package.
        root.mkdirs();
        Files.write(new File(root, "app.zip").toPath(), new byte[] {1, 2, 3});

        assertTrue(servedPage().contains("<body>offline page 2</body>"));
    }

    @Test
    public void theWebPageOnAPageOfThePackageServesItFromThePackage() throws Exception {
        unpacked();
        KsRouterHelperTest.initRouter();
        // the page opens from the top page
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallback());
        Robolectric.buildActivity(Activity.class).setup();
        KsRouterHelper.INSTANCE.toWebViewPage(PAGE, 1, 0, null, null);
        WebViewActivity page = KsRouterHelperTest.started(WebViewActivity.class);
        WebView web = (WebView) ((SimpleBaseWebFragment) page.getSupportFragmentManager().getFragments().get(0)).getWebview();
        // The page's own WebViewClient must answer the same range request from the package.
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, rangeRequest());
        try (InputStream in = response.getData()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<body>offline page 2</body>"));
        }
    }

    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Every call yields a GET for PAGE from the main frame with a Range header from byte 0.
     */
    private static WebResourceRequest rangeRequest() {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(PAGE); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of("Range", "bytes=0-"); }
        };
    }
}
