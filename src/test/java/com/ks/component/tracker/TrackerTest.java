/*
 * Drives the singleton tracker end to end against the mock server. setUp points the "tracker"
 * domain at the server, wires the router and the tracker delegate, and initialises the tracker
 * with the NEXT_CACHE upload category, a flush bulk size of 30 and a database built from the app.
 * Each test tracks five events, then waits with idleUntil for an upload to the accessLog path. The
 * success case checks that the rows are gone and what the body carries, and the failure case
 * checks that the rows stay. tearDown stops the tracking thread so it does not keep running into
 * the next test.
 */
package com.ks.component.tracker;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.ks.component.network.NetTestSupport;
import com.ks.component.tracker.delegate.KsTrackerDelegate;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.picturebooks.base.net.HttpConfigHelper;
import com.ks.picturebooks.delegate.TrackerDelegateImpl;
import com.ks.picturebooks.router.KsRouterHelperTest;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events as the app tracks them (InitTask's set-up, cached strategy): a batch of five is stored, then uploaded. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private static final String PATH = "/v1/pagelog/v2/accessLog";

    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * Tracker is a singleton, so every test shares this instance; setUp runs init on it again
     * before each test.
     */
    private final Tracker tracker = Tracker.Companion.getInstance();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Maps the "tracker" domain to the mock server's root URL, where the route for PATH is
        // registered.
        GlobalUrlManager.Companion.getInstance().setMDomain(Map.of("tracker", net.server.url("/").toString()));
        KsRouterHelperTest.initRouter();
        KsTrackerDelegate.INSTANCE.init(new TrackerDelegateImpl());
        tracker.init(app, new KsTrackConfiguration().setUploadCategory(UPLOAD_CATEGORY.NEXT_CACHE.getValue())
                .setFlushBulkSize(30).initializeDb(app));
    }

    @After
    public void tearDown() {
        tracker.stopTrackThread();
    }

    private void trackFive() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Each event gets a distinct name, click0 to click4, and a param {"n": i}, so the
            // upload test can pair every uploaded event with its param whatever the batch order.
            tracker.trackEvent("home", "click" + i, "src", new JSONObject().put("n", i), "Android", false);
        }
    }

    @Test
    public void aBatchOfFiveIsStoredUploadedAndDeletedOnSuccess() throws Exception {
        net.routes.on(PATH, json("{\"code\":0,\"message\":\"ok\"}"));
        trackFive();
        // Waits for both the request and an empty table: the request alone does not show that the
        // rows were deleted, which the assertion below checks.
        idleUntil(() -> !net.routes.seen(PATH).isEmpty() && tracker.getTrackerDBCount() == 0);

        assertEquals(0, tracker.getTrackerDBCount());
        RecordedRequest request = net.routes.seen(PATH).get(0);
        JSONArray batch = new JSONArray(request.getBody().readUtf8());
        assertEquals(5, batch.length());
        for (int i = 0; i < 5; i++) {
            JSONObject event = batch.getJSONObject(i);
            // Recovers n from the event name, e.g. "click3" gives 3, so the check does not depend
            // on the order of the batch.
            int n = Integer.parseInt(event.getString("event").substring("click".length()));
            // The param field is the event's JSON as UTF-8 text, Base64-encoded; for click3 it
            // decodes to {"n":3}.
            assertEquals("{\"n\":" + n + "}", new String(Base64.decode(event.getString("param"), Base64.DEFAULT), "UTF-8"));
            assertEquals(HttpConfigHelper.getAppId(), event.getString("appId"));
            // Every event in the batch carries the batch size, 5, in both currSize and
            // notSendSize.
            assertEquals(5, event.getInt("currSize"));
            assertEquals(5, event.getInt("notSendSize"));
        }
    }

    @Test
    public void aFailedUploadKeepsTheRows() throws Exception {
        net.routes.on(PATH, new MockResponse().setResponseCode(500));
        trackFive();
        idleUntil(() -> !net.routes.seen(PATH).isEmpty());
        // Nothing signals that the failed response has been handled, so a short real sleep gives
        // the tracker's thread time to act before the count is read.
        Thread.sleep(200);

        assertEquals(5, tracker.getTrackerDBCount());
    }
}
