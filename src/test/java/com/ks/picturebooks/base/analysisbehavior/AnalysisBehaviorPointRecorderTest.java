/*
 * Checks that analytics events recorded while the user searches and taps a home card reach the
 * tracker endpoint once the app goes to the background. It starts the process lifecycle and the
 * home page the way the app does, and points the tracker domain at the test server. It then drives
 * the search and home pages, backgrounds the app, and reads back the uploaded batches through
 * uploaded() and params().
 */
package com.ks.picturebooks.base.analysisbehavior;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.picturebooks.R;
import com.ks.picturebooks.base.net.HttpConfigHelper;
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.search.ui.activity.SearchActivity;
import com.ks.picturebooks.ui.StartPagesTest;
import com.ks.picturebooks.ui.activity.MainActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app's analytics as its pages record them (KsManualPoint behind AnalysisBehaviorPointRecorder), through the
 * tracker the start sets up, to its upload when the app goes to the background. Its own sandbox: the tracker and the
 * process lifecycle are set up once in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.component.tracker")
public class AnalysisBehaviorPointRecorderTest {
    /**
     * The tracker's upload path; every batch sent to it is parsed by uploaded().
     */
    private static final String PATH = "/v1/pagelog/v2/accessLog";

    @Rule
    public NetTestSupport net = new NetTestSupport();

    /** The events uploaded so far by name, each with its params decoded. */
    private Map<String, JSONObject> uploaded() {
        Map<String, JSONObject> events = new HashMap<>();
        try {
            for (RecordedRequest request : net.routes.seen(PATH)) {
                // Each request body is a JSON array of events; it is read from a clone so the
                // recorded body stays unread for later calls.
                JSONArray batch = new JSONArray(request.getBody().clone().readUtf8());
                // Events are keyed by name, so a later event of the same name replaces an earlier
                // one.
                for (int i = 0; i < batch.length(); i++) events.put(batch.getJSONObject(i).getString("event"), batch.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return events;
    }

    private static JSONObject params(JSONObject event) throws Exception {
        // An event's params travel as Base64 text without line breaks, decoded here to UTF-8 JSON.
        return new JSONObject(new String(Base64.decode(event.getString("param"), Base64.NO_WRAP), "UTF-8"));
    }

    @Test
    public void aCardClickAndASearchKeywordReachTheTrackersUpload() throws Exception {
        LoginTestSupport.backend();
        // the process lifecycle, as the merged manifest's initializer sets it up
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.ks.picturebooks.lifecycle-process");
        ActivityController<MainActivity> home = StartPagesTest.agreedMain(new Intent(Intent.ACTION_MAIN));
        // Sends the tracker domain to the test server, after the start has set it up.
        GlobalUrlManager.Companion.getInstance().setMDomain(Map.of("tracker", net.server.url("/").toString()));

        // the home page's right button opens the search page, where a keyword is searched
        idleUntil(() -> home.get().findViewById(R.id.rl_right_navigation).hasOnClickListeners());
        home.get().findViewById(R.id.rl_right_navigation).performClick();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                KsRouterHelperTest.startedIntent(SearchActivity.class)).setup();
        EditText keyword = search.get().findViewById(R.id.et_content);
        idleUntil(() -> keyword.getTag() != null); // a search waits for the default keyword
        keyword.setText("Cloud");
        search.get().findViewById(R.id.iv_search).performClick();
        // Closes the search page, as leaving it would, before returning to home.
        search.pause().stop().destroy();

        // back home, a card
        RecyclerView cards = home.get().findViewById(R.id.mRecyclerView);
        idleUntil(() -> cards.getChildCount() > 0);
        ListMultipleAdapter adapter = (ListMultipleAdapter) cards.getAdapter();
        // Skips to the first card with a route that is not an IP companion; the data must hold
        // one, or the index runs past the list.
        int card = 0;
        while (adapter.getData().get(card).getRouter() == null || adapter.getData().get(card).isIpAccompany()) card++;
        // Calls the adapter's click listener directly with that position, which is what a tap on
        // the card would reach.
        adapter.getOnItemClickListener().onItemClick(adapter, cards.getChildAt(0), card);

        // the app goes to the background: what is recorded is uploaded
        home.pause().stop();
        // A second on the main looper lets the background step start the upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The wait is repeated up to three times, since the batch holding the search keyword may
        // come in a later upload.
        for (int i = 0; i < 3 && !uploaded().containsKey("SearchKeyword"); i++) idleUntil(() -> uploaded().containsKey("SearchKeyword"));
        Map<String, JSONObject> events = uploaded();
        assertTrue(events.keySet().toString(), events.containsKey("CardListClick"));
        // Card clicks carry their content type among the params.
        assertTrue(params(events.get("CardListClick")).has("contentType"));
        assertEquals("Cloud", params(events.get("SearchKeyword")).getString("keyWord"));
        // with the app's common properties
        assertEquals(HttpConfigHelper.appId, events.get("SearchKeyword").getString("appId"));
    }
}
