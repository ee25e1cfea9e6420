package com.ks.picturebooks.base.analysisbehavior;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ks.component.network.NetTestSupport;
import com.ks.component.tracker.KsTrackConfiguration;
import com.ks.component.tracker.Tracker;
import com.ks.component.tracker.UPLOAD_CATEGORY;
import com.ks.component.tracker.delegate.KsTrackerDelegate;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.picturebooks.base.net.HttpConfigHelper;
import com.ks.picturebooks.delegate.TrackerDelegateImpl;
import com.ks.picturebooks.router.KsRouterHelperTest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's analytics (KsManualPoint behind AnalysisBehaviorPointRecorder) with the tracker set up as the app does it,
 * with its own common properties (TrackerDelegateImpl). Its own sandbox: the tracker's state from the other
 * tests of a JVM stays out of its batches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.component.tracker")
public class AnalysisBehaviorPointRecorderTest {
    private static final String PATH = "/v1/pagelog/v2/accessLog";

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private final Tracker tracker = Tracker.Companion.getInstance();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        KsRouterHelperTest.initRouter();
        GlobalUrlManager.Companion.getInstance().setMDomain(Map.of("tracker", net.server.url("/").toString()));
        KsTrackerDelegate.INSTANCE.init(new TrackerDelegateImpl());
        tracker.init(app, new KsTrackConfiguration().setUploadCategory(UPLOAD_CATEGORY.NEXT_CACHE.getValue())
                .setFlushBulkSize(30).initializeDb(app));
    }

    @After
    public void tearDown() {
        tracker.stopTrackThread();
    }

    @Test
    public void dauAndHybridEventsReachTheTracker() throws Exception {
        net.routes.on(PATH, json("{\"code\":0,\"message\":\"ok\"}"));
        AnalysisPointInterface points = AnalysisBehaviorPointRecorder.Companion.getInstance().getPointProvider();
        // page events are only checked by the app, not sent
        points.trackHomeShow("home", "-");
        points.trackAppDAUEvent();
        idleUntil(() -> !net.routes.seen(PATH).isEmpty());

        // App's own start may add its DAU to a batch; the home show is in none
        JSONArray sent = new JSONArray(net.routes.seen(PATH).get(0).getBody().readUtf8());
        assertFalse(sent.toString().contains("HomeShow"));
        JSONObject dau = sent.getJSONObject(0);
        assertEquals("APPDAU", dau.getString("event"));
        assertEquals("global", dau.getString("page"));
        // the app's common properties
        assertEquals(HttpConfigHelper.appId, dau.getString("appId"));
        assertEquals("-", dau.getString("userId"));

        // hybrid (web/RN page) events go on as they come; one without a page is dropped
        net.routes.on(PATH, json("{\"code\":0,\"message\":\"ok\"}"));
        points.trackHybridEvent("", "Dropped", "RN", null, "home", true);
        points.trackHybridEvent("rn_home", "CardClick", "RN", new JSONObject().put("id", 7), "home", true);
        idleUntil(() -> net.routes.seen(PATH).size() == 2);
        sent = new JSONArray(net.routes.seen(PATH).get(1).getBody().readUtf8());
        assertFalse(sent.toString().contains("Dropped"));
        JSONObject card = null;
        for (int i = 0; i < sent.length(); i++) {
            if ("CardClick".equals(sent.getJSONObject(i).getString("event"))) card = sent.getJSONObject(i);
        }
        assertEquals("RN", card.getString("project"));
    }
}
