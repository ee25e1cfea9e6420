package com.ks.picturebooks.listui;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.picturebooks.audio.data.AudioRepository;
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter;
import com.ks.picturebooks.listui.bean.ListEntity;
import com.ks.picturebooks.listui.uicomponent.ListFragment;
import com.ks.picturebooks.listui.viewmodel.RequestType;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.ui.activity.MainActivity2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The card-list fragment as the home page opens it (card pack 3 of the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private String backend;

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        LoginTestSupport.backend();
        backend = GlobalUrlManager.Companion.getInstance().getGlobalDomain().toString();
    }

    private static ActivityController<MainActivity2> page;

    static ListMultipleAdapter show(String id, boolean home) {
        page = Robolectric.buildActivity(MainActivity2.class).setup();
        ListFragment list = ListFragment.newInstance(id, RequestType.CardListType, false, null, null, null, false, true,
                home, null, null);
        page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list.getMListMultipleItemAdapter();
    }

    static List<String> titles(ListMultipleAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (ListEntity item : adapter.getData()) if (!titles.contains(item.getBelongTitle())) titles.add(item.getBelongTitle());
        return titles;
    }

    @Test
    public void firstPageLoadsAndAFailedRequestRetriesFromTheEmptyView() throws Exception {
        ListMultipleAdapter home = show("3", false);
        idleUntil(() -> !home.getData().isEmpty());
        assertTrue(titles(home).containsAll(List.of("Picked for you", "Picture books", "Videos")));

        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:9/");
        ListMultipleAdapter failed = show("3", false);
        // the empty view (a tap retries) comes in after the loading view, each set with a short delay
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return failed.getEmptyLayout() != null && failed.getEmptyLayout().getChildAt(0).hasOnClickListeners();
        });
        assertTrue(failed.getData().isEmpty());
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(backend);
        failed.getEmptyLayout().getChildAt(0).performClick();
        idleUntil(() -> !failed.getData().isEmpty());
        assertEquals(titles(home), titles(failed));
    }

    @Test
    public void theListenHistoryCardShowsWhatWasPlayed() throws Exception {
        ListMultipleAdapter home = show("3", false);
        idleUntil(() -> !home.getData().isEmpty());
        await((scope, c) -> new AudioRepository().uploadHistory("101", "1001", 30, 180, (Continuation) c));
        page.pause().resume();
        idleUntil(() -> home.getData().get(0).isListenHistory());
        assertEquals("The Cloud Wakes Up", home.getData().get(0).getName()); // the last played comes first
    }

    @Test
    public void theHomePageShowsItsSavedFirstPageWithoutTheServer() throws Exception {
        ListMultipleAdapter online = show("3", true);
        idleUntil(() -> !online.getData().isEmpty());
        Thread.sleep(300); // the page is saved in the background

        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:9/");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ListMultipleAdapter offline = show("3", true);
        idleUntil(() -> !offline.getData().isEmpty());
        assertEquals(titles(online), titles(offline));
    }
}
