package com.ks.picturebooks.listui;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.frame.urirouter.KsUriRouterTest;
import com.ks.module_distribution.DistributionModule;
import com.ks.picturebooks.audio.data.AudioRepository;
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter;
import com.ks.picturebooks.listui.bean.ListEntity;
import com.ks.picturebooks.listui.bean.MainData;
import com.ks.picturebooks.listui.preload.Preload;
import com.ks.picturebooks.listui.uicomponent.ListFragment;
import com.ks.picturebooks.listui.viewmodel.RequestType;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment;
import com.ks.picturebooks.mine.ui.activity.KsReactNativeActivity;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.router.RouterExtra;
import com.ks.picturebooks.ui.activity.MainActivity2;
import com.ks.stubserver.StubServer;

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
import org.robolectric.shadows.ShadowWebView;

/** The card-list fragment as the home page opens it (card pack 3 of the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private String backend;
    private StubServer server;

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        server = LoginTestSupport.backend();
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

    @Test
    public void theNextPageIsPreloadedAndShownAtTheEndAndTheArrowReturnsToTheStart() throws Exception {
        ListMultipleAdapter list = show("7", false); // 15 cards, 14 a page
        idleUntil(() -> Preload.INSTANCE.get("api-2-7-CardListType", MainData.class) != null);
        int firstPage = list.getData().size();
        RecyclerView view = page.get().findViewById(R.id.mRecyclerView);
        view.scrollBy(100_000, 0);
        idleUntil(() -> list.getData().size() > firstPage);
        assertTrue(titles(list).contains("Shelf 14"));
        assertNull(Preload.INSTANCE.get("api-2-7-CardListType", MainData.class)); // the preloaded page was used

        ViewGroup decor = (ViewGroup) page.get().getWindow().getDecorView();
        decor.getChildAt(decor.getChildCount() - 1).performClick(); // the back-to-start arrow
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void theIpHeaderLoadsItsLocalPageShowsTheCardsStateAndATapOpensLoginOrRnIp() throws Exception {
        KsUriRouterTest.clearRouter();
        new DistributionModule().init(RuntimeEnvironment.getApplication(), false); // the app's URI router, as the start sets it up
        ListMultipleAdapter list = show("7", false);
        idleUntil(() -> !list.getData().isEmpty());
        ListFragment fragment = (ListFragment) page.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        SimpleBaseWebFragment ip = (SimpleBaseWebFragment) fragment.getChildFragmentManager().findFragmentByTag("webview_tag");
        ShadowWebView web = shadowOf((WebView) ip.getWebview());
        assertTrue(web.getLastLoadedUrl().startsWith("file:///android_asset/index.html?width="));
        web.getWebViewClient().onPageFinished(null, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.ip.action='09_kanshu'", web.getLastEvaluatedJavascript()); // the card's ipState 2

        // logged out the tap opens Login, logged in the RN IP page
        View tap = page.get().findViewById(R.id.view_click);
        tap.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        LoginTestSupport.initLogin(null);
        LoginHolder.INSTANCE.login(LoginTestSupport.login(page.get(), "13800000801", LoginTestSupport.smsCode(server, "13800000801")).data);
        Thread.sleep(400); // the tap drops a second one within 400 ms
        tap.performClick();
        LoginHolder.INSTANCE.login(null);
        assertEquals("RNIP", KsRouterHelperTest.startedIntent(KsReactNativeActivity.class).getStringExtra(RouterExtra.JUMP_PAGE));
    }
}
