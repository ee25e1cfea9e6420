/*
 * Sends plain OkHttp requests through the client that KsRetrofitClient builds. The NetTestSupport
 * rule supplies the main server and its routes. A second MockWebServer, with its own Routes
 * dispatcher, serves as the host that the "pay" domain name maps to. One test checks that a
 * ksdomain header sends the request to the mapped host, keeping its path and query and dropping
 * the header. The other checks that response Date headers drive the offset that DiffTimeUtils
 * reports.
 */
package com.ks.frame.interceptor.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ks.component.network.NetTestSupport;
import com.ks.component.network.model.api.KsRetrofitClient;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.frame.interceptor.utils.DiffTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both interceptors as the app runs them: in KsRetrofitClient's OkHttp client. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private final NetTestSupport.Routes routes = net.routes;
    /**
     * A separate Routes instance dispatches for payServer, so the test can tell which server saw a
     * request.
     */
    private final NetTestSupport.Routes payRoutes = new NetTestSupport.Routes();
    private final MockWebServer payServer = new MockWebServer();
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        payServer.setDispatcher(payRoutes);
        payServer.start();
        // The client is taken after payServer is running, and before any test sends a request.
        client = KsRetrofitClient.INSTANCE.getOkHttpClient();
    }

    @After
    public void tearDown() throws Exception {
        payServer.shutdown();
    }

    /**
     * Sends a GET to the main server, with a ksdomain header when domain is non-null. It returns
     * the status and closes the response through try-with-resources.
     */
    private int get(String path, String domain) throws Exception {
        Request.Builder request = new Request.Builder().url(net.server.url(path));
        if (domain != null) request.header("ksdomain", domain);
        try (Response response = client.newCall(request.build()).execute()) {
            return response.code();
        }
    }

    @Test
    public void ksdomainHeaderSwapsTheHost() throws Exception {
        // The "pay" name maps to payServer's base URL.
        GlobalUrlManager.Companion.getInstance().setMDomain(Map.of("pay", payServer.url("/").toString()));
        payRoutes.on("/trade/order/list", new MockResponse().setBody("[]"));

        assertEquals(200, get("/trade/order/list?page=2", "pay"));
        // The request arrived at the pay server with its path and query kept.
        RecordedRequest swapped = payRoutes.seen("/trade/order/list").get(0);
        assertEquals("2", swapped.getRequestUrl().queryParameter("page"));
        assertNull("the header is not sent on", swapped.getHeader("ksdomain"));
        // The main server saw nothing on that path.
        assertTrue(routes.seen("/trade/order/list").isEmpty());

        // a name with no domain leaves the request as it was
        get("/trade/order/list", "unknown");
        // With an unknown name, the request reached the main server with the header still on it.
        assertEquals("unknown", routes.seen("/trade/order/list").get(0).getHeader("ksdomain"));
    }

    /**
     * Builds a response whose Date header is now plus offsetMs, in HTTP date format: GMT, with a
     * US locale so day and month names are English.
     */
    private static MockResponse dated(long offsetMs) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new MockResponse().setHeader("Date", format.format(new Date(System.currentTimeMillis() + offsetMs)));
    }

    @Test
    public void dateHeaderSetsTheServerTimeOffset() throws Exception {
        long twoHours = 2 * 60 * 60 * 1000L;
        // one Date in eight is checked
        for (int i = 0; i < 8; i++) routes.on("/t", dated(twoHours));
        // Eight requests use up the eight queued responses.
        for (int i = 0; i < 8; i++) get("/t", null);
        // A 5-second tolerance covers the time between formatting the header and reading the
        // offset.
        assertEquals(twoHours, DiffTimeUtils.getDiffMs(), 5_000);

        // within 30 minutes the offset goes back to 0
        for (int i = 0; i < 8; i++) routes.on("/t", dated(10 * 60 * 1000L));
        for (int i = 0; i < 8; i++) get("/t", null);
        // Ten minutes is inside the 30-minute window, so the offset is exactly 0.
        assertEquals(0, DiffTimeUtils.getDiffMs());
    }
}
