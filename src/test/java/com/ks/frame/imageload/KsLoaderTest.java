/*
 * Drives KsLoader through a Glide loader against a local HTTP server that answers every path with
 * the same 40 by 30 PNG. The tests check the rewritten request URL, the callback and progress
 * counts, and how caching behaves. init must run after the Glide reset and before any load: it
 * registers the loader, turns URL conversion and WebP on, and fixes the net type whose quality
 * goes into the URL. Two tests override GlideLoader.load to capture the LoadOptions instead of
 * loading, so density scaling and blur are checked without the network. The last test calls
 * DefaultUrlConvert directly with its own quality rule.
 */
package com.ks.frame.imageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.image.GlideLoader;
import com.ks.frame.imageload.listener.LoaderCallBack;
import com.ks.frame.imageload.param.ImageSize;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class KsLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Tearing Glide down both before and after each test drops its singleton, so no cached image
     * from one test reaches another; the cache test depends on starting empty.
     */
    @Before
    @After
    public void resetGlide() {
        Glide.tearDown();
    }

    /** as KsApp.initImageLoader, with a quality of 70 on net type 260 */
    private void init(GlideLoader loader) {
        KsLoader.init(app, new ImageLoaderConfig.Builder()
                .addImageLodaer(LoaderEnum.GLIDE, loader)
                .openUrlConvert()
                .qualityConfig(netType -> netType == 260 ? 70 : 100)
                .isUseWebP(true)
                .build());
        // switchLoad must follow init so that loads go to the Glide loader just registered; with
        // net type 260 the quality rule gives 70, the q_70 in the first test's URL.
        KsLoader.switchLoad(LoaderEnum.GLIDE);
        KsLoader.updateCurrentNetType(260);
    }

    /**
     * The image is twice as wide as the 20 pixels the first test requests, so that test can tell a
     * resized bitmap from the raw download.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** a local server answering every path with a PNG, noting the paths asked for */
    private static HttpServer serve(byte[] png, List<String> asked) throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back with
        // getAddress().getPort(); a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            // Declaring the exact body length gives the client a known total, which is why the
            // progress test expects both read and total to equal png.length.
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void loadsAnOssUrlIntoTheViewWithSizeWebpAndQuality() throws Exception {
        List<String> asked = new ArrayList<>();
        HttpServer server = serve(png(), asked);
        try {
            init(new GlideLoader());
            ImageView iv = new ImageView(app);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/oss/cover.png?v=1";
            KsLoader.loadImage(app, iv, url, new ImageSize(20, 10));
            NetTestSupport.idleUntil(() -> iv.getDrawable() != null);

            // Traced: WebP on gives format,webp; ImageSize(20, 10) gives h_10 and w_20 with the
            // default fit m_mfit; net type 260 gives q_70; the original "?v=1" query is replaced.
            assertEquals("[/oss/cover.png?x-oss-process=image/format,webp/resize,h_10,w_20,m_mfit/quality,q_70]",
                    asked.toString());
            // The server always answers 40 pixels wide, so a width of 20 shows the bitmap was
            // fitted to the requested size on the client too.
            assertEquals(20, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loaderCallBackHearsOnceAndProgressReachesTheTotal() throws Exception {
        byte[] png = png();
        HttpServer server = serve(png, new ArrayList<>());
        init(new GlideLoader());
        // Arrays give the anonymous callbacks mutable slots: calls counts onSucc at index 0 and
        // onFail at index 1, and progress keeps the last read and total reported.
        int[] calls = new int[2];
        long[] progress = new long[2];
        ImageView iv = new ImageView(app);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/oss/progress.png";
        KsLoader.loadImage(LoadOptions.createImageOptions(iv, url).overrideSize(20, 10)
                .setProgressCallback((read, total) -> {
                    progress[0] = read;
                    progress[1] = total;
                })
                .error(new LoaderCallBack() {
                    @Override
                    public void onSucc() {
                        calls[0]++;
                    }

                    @Override
                    public void onFail() {
                        calls[1]++;
                    }
                }).build());
        NetTestSupport.idleUntil(() -> iv.getDrawable() != null);
        server.stop(0);

        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        assertEquals(png.length, progress[0]);
        assertEquals(png.length, progress[1]);
    }

    @Test
    public void aProgressCallbackOfALoadFromTheCacheHearsNoLaterLoad() throws Exception {
        HttpServer server = serve(png(), new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle(); // the start's network state first, so the image's quality stays
        init(new GlideLoader());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/oss/cached.png";
        ImageView first = new ImageView(app);
        // The first load fills the caches for this URL at this size, so the next identical request
        // is served without the network.
        KsLoader.loadImage(LoadOptions.createImageOptions(first, url).overrideSize(20, 10).build());
        NetTestSupport.idleUntil(() -> first.getDrawable() != null);
        long[] heard = new long[1];
        ImageView cached = new ImageView(app);
        KsLoader.loadImage(LoadOptions.createImageOptions(cached, url).overrideSize(20, 10)
                .setProgressCallback((read, total) -> heard[0] += read).build());
        NetTestSupport.idleUntil(() -> cached.getDrawable() != null);
        assertEquals(0, heard[0]);

        ImageView fetched = new ImageView(app);
        // Skipping both caches forces a real fetch of the same URL; heard staying 0 afterwards
        // shows the cached load's progress listener is not attached to this later download.
        KsLoader.loadImage(LoadOptions.createImageOptions(fetched, url).overrideSize(20, 10).isSkipMemoryCache(true)
                .diskCacheStrategy(LoadOptions.DiskCacheStrategy.NONE).build());
        NetTestSupport.idleUntil(() -> fetched.getDrawable() != null);
        server.stop(0);

        assertTrue(fetched.getDrawable() != null);
        assertEquals(0, heard[0]);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void anImageSizeUsedForTwoLoadsIsScaledOnceForEach() {
        List<LoadOptions> loads = new ArrayList<>();
        init(new GlideLoader() {
            @Override
            protected void load(LoadOptions options) {
                loads.add(options);
            }
        });
        // One ImageSize of 53 is shared by both loads; under xhdpi, density 2, each should see
        // 106, whereas scaling the shared object again on the second load would give 212.
        ImageSize size = new ImageSize(53);
        KsLoader.loadImage(app, new ImageView(app), "a.png", size);
        KsLoader.loadImage(app, new ImageView(app), "b.png", size);

        assertEquals(106, loads.get(0).imageSize.width);
        assertEquals(106, loads.get(1).imageSize.height);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void blurLoadsKeepTheirBlurAndCorners() {
        List<LoadOptions> loads = new ArrayList<>();
        init(new GlideLoader() {
            @Override
            protected void load(LoadOptions options) {
                loads.add(options);
            }
        });
        ImageView iv = new ImageView(app);
        KsLoader.loadBlur(null, iv, 1, 12);
        KsLoader.loadBlurCorner(null, iv, "a.png", 9, 5, -1, -1, null);
        KsLoader.loadBlurCornerDP(null, iv, "b.png", 8, 6, -1, -1, null);

        // Expected pairs: loadBlur gives blur 12 and no corner; loadBlurCorner passes 9 and 5
        // unscaled; loadBlurCornerDP keeps blur 8 but scales its corner 6 by density 2 to 12.
        int[][] blurAndCorner = {{12, 0}, {9, 5}, {8, 12}};
        for (int i = 0; i < 3; i++) {
            assertTrue(loads.get(i).isBlurImage());
            assertEquals(blurAndCorner[i][0], loads.get(i).getBlurValue());
            assertEquals(blurAndCorner[i][1], loads.get(i).getImageRadius());
        }
    }

    @Test
    public void urlConvertKeepsMp4AndGivesGifOnlyTheFormat() {
        // The rule returns 40 for every net type, so the 0 passed first to convertWebp doesn't
        // change the quality.
        PicLoaderManager.qualityConfig = netType -> 40;
        DefaultUrlConvert convert = new DefaultUrlConvert();
        // Width 0 leaves w_ out of the resize part, and fitType 2 gives m_fill instead of the
        // m_mfit seen in the first test.
        ImageSize size = new ImageSize(0, 30);
        size.fitType = 2;

        assertEquals("http://h/v.mp4?t=1", convert.convertWebp(0, true, "http://h/v.mp4?t=1", size));
        // An mp4 URL comes back unchanged, query included; a gif gets only the format step, with
        // no resize or quality, and loses its own query.
        assertEquals("http://h/a.gif?x-oss-process=image/format,webp", convert.convertWebp(0, true, "http://h/a.gif?t=1", size));
        // With WebP off no format step appears: only resize h_30 with m_fill, then quality q_40.
        assertEquals("http://h/a.jpg?x-oss-process=image/resize,h_30,m_fill/quality,q_40",
                convert.convertWebp(0, false, "http://h/a.jpg", size));
    }
}
