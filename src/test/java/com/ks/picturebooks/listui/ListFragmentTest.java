/*
 * Exercises the card-list fragment inside three host pages: the channel page's pager, the album
 * detail page and the home page of the main activity. Each test reaches a fragment through a
 * router call, then drives its adapter, the Preload cache, the load-more module, the empty view or
 * the embedded web header. Tests force failures by pointing the global domain at an address that
 * cannot be reached, then restore the saved stub-server domain to check recovery. channelList
 * stores the built activity in the static channel field, so any test that pauses the channel
 * activity or reads its window must call channelList first.
 */
package com.ks.picturebooks.listui;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.frame.urirouter.KsUriRouterTest;
import com.ks.kvlight.KsDataStoreCalls;
import com.ks.module_distribution.DistributionModule;
import com.ks.picturebooks.ProcessPerTest;
import com.ks.picturebooks.audio.data.AudioRepository;
import com.ks.picturebooks.channel.ui.activity.ChannelActivity;
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter;
import com.ks.picturebooks.listui.bean.ListEntity;
import com.ks.picturebooks.listui.bean.MainData;
import com.ks.picturebooks.listui.preload.Preload;
import com.ks.picturebooks.listui.uicomponent.ListFragment;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment;
import com.ks.picturebooks.mine.ui.activity.KsReactNativeActivity;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.router.RouterExtra;
import com.ks.picturebooks.ui.StartPagesTest;
import com.ks.picturebooks.ui.activity.AlbumDetailActivity;
import com.ks.picturebooks.ui.activity.MainActivity;
import com.ks.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Job;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The card-list fragment as the app's pages hold it: the channel page (card packs 3 and 7 of the backend stand-in), the album page and the home page. */
@RunWith(ProcessPerTest.class)
public class ListFragmentTest {

    /**
     * JUnit rule from the network test support, whose static await and idleUntil helpers the tests
     * below use for waiting.
     */
    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * The stub server's domain as the global URL manager reports it after setUp; tests that break
     * the domain to fail a request set it back from here.
     */
    private String backend;
    /**
     * Kept so the IP header test can ask it for the SMS code of a login.
     */
    private StubServer server;

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        server = LoginTestSupport.backend();
        // Read after backend() so it holds the domain that setup leaves in place, not whatever an
        // earlier call had set.
        backend = GlobalUrlManager.Companion.getInstance().getGlobalDomain().toString();
    }

    /**
     * Static so channelList can return the fragment while tests still reach the hosting activity
     * to pause and resume it or read its window; each channelList call overwrites it.
     */
    private static ActivityController<ChannelActivity> channel;

    /** The channel page's card list under the given title, as KsRouterHelper.toChannel opens it (group 8: card packs 3 and 7). */
    static ListFragment channelList(int title) throws InterruptedException {
        // The router call comes first so that startedIntent can hand back the intent it produced
        // for ChannelActivity, and the activity is built from exactly that intent.
        KsRouterHelper.INSTANCE.toChannel("8");
        channel = Robolectric.buildActivity(ChannelActivity.class, KsRouterHelperTest.startedIntent(ChannelActivity.class)).setup();
        ViewPager pager = channel.get().findViewById(R.id.vp_content);
        // The pager gets its adapter only once the channel's group data has loaded; this test
        // expects two pages, one per card pack.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Selecting the page before taking its fragment lets the pager attach it, and only an
        // attached fragment loads its cards.
        pager.setCurrentItem(title);
        ListFragment list = (ListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(title);
        // Returns only once the fragment's adapter holds items, so callers can read data without
        // waiting again.
        idleUntil(() -> !list.getMListMultipleItemAdapter().getData().isEmpty());
        return list;
    }

    /**
     * Collapses the adapter's items to their distinct belongTitle values in first-seen order;
     * items titled A, A, B, A give [A, B], so two lists compare by which cards they show however
     * many items each card spans.
     */
    static List<String> titles(ListMultipleAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (ListEntity item : adapter.getData()) if (!titles.contains(item.getBelongTitle())) titles.add(item.getBelongTitle());
        return titles;
    }

    @Test
    public void aFailedRequestRetriesFromTheEmptyView() throws Exception {
        // Sends every request to an address this test expects to fail, so the album page's first
        // load fails.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:9/");
        KsRouterHelper.INSTANCE.toAlbumDetail("101");
        AlbumDetailActivity album = KsRouterHelperTest.started(AlbumDetailActivity.class);
        ListMultipleAdapter failed = ((ListFragment) album.getSupportFragmentManager().findFragmentById(R.id.fl_album_detail))
                .getMListMultipleItemAdapter();
        // the empty view (a tap retries) comes in after the loading view, each set with a short delay
        idleUntil(() -> {
            // Each pass moves the main looper's clock on by 20 ms so the delayed posts run; a
            // plain idle would run only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A click listener on the empty layout's first child marks the failed state, as
            // opposed to the loading view shown before it.
            return failed.getEmptyLayout() != null && failed.getEmptyLayout().getChildAt(0).hasOnClickListeners();
        });
        assertTrue(failed.getData().isEmpty());
        // The domain is restored before the tap so that the retried request reaches the stub
        // server.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(backend);
        failed.getEmptyLayout().getChildAt(0).performClick();
        idleUntil(() -> !failed.getData().isEmpty());
        // The retried load must bring in the album's items, among them the title the stub server
        // returns for album 101.
        assertTrue(failed.getData().stream().anyMatch(item -> "The Cloud Wakes Up".equals(item.getName())));
    }

    @Test
    public void theListenHistoryCardShowsWhatWasPlayed() throws Exception {
        ListMultipleAdapter home = channelList(0).getMListMultipleItemAdapter();
        // The raw Continuation cast lets Java call the suspending uploadHistory; await runs it
        // through to the end before the page is checked.
        await((scope, c) -> new AudioRepository().uploadHistory("101", "1001", 30, 180, (Continuation) c));
        // Pausing and resuming the activity makes the list pick up the history just uploaded.
        channel.pause().resume();
        idleUntil(() -> home.getData().get(0).isListenHistory());
        // After the refresh the first item of the list is the history card.
        assertEquals("The Cloud Wakes Up", home.getData().get(0).getName()); // the last played comes first
    }

    /** The home page's card list after an agreed start. */
    private static ListMultipleAdapter homeList() throws InterruptedException {
        // The main activity is started as after an agreed start, and its home list is taken from
        // the activity's RecyclerView.
        MainActivity main = StartPagesTest.agreedMain(new Intent(Intent.ACTION_MAIN)).get();
        RecyclerView cards = main.findViewById(R.id.mRecyclerView);
        // Waits until the RecyclerView has an adapter with items; the home list's adapter is then
        // cast to ListMultipleAdapter.
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        return (ListMultipleAdapter) cards.getAdapter();
    }

    @Test
    public void theHomePageShowsItsSavedFirstPageWithoutTheServer() throws Exception {
        // Copy-on-write because the datastore reader adds from its coroutine while the wait below
        // reads the list.
        List<String> saved = new CopyOnWriteArrayList<>();
        // The returned Job is kept so the read can be cancelled once a saved value has been seen.
        Job reading = KsDataStoreCalls.readStrings("homeDataFlow", saved);
        ListMultipleAdapter online = homeList();
        idleUntil(() -> saved.stream().anyMatch(Objects::nonNull)); // the page is saved in the background
        reading.cancel(null);

        // With an unreachable domain and no active network, the second home list can only come
        // from the page saved above.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:9/");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ListMultipleAdapter offline = homeList();
        // Online and offline lists must show the same cards in the same order.
        assertEquals(titles(online), titles(offline));
    }

    @Test
    public void theNextPageIsPreloadedAndShownAtTheEndAndTheArrowReturnsToTheStart() throws Exception {
        ListFragment shelves = channelList(1); // card pack 7: 15 cards, 14 a page
        ListMultipleAdapter list = shelves.getMListMultipleItemAdapter();
        // The preloaded next page appears in Preload under this key once the first page has
        // loaded.
        idleUntil(() -> Preload.INSTANCE.get("api-2-7-CardListType", MainData.class) != null);
        // Size of the first page, so the wait below can tell when the next page has been appended.
        int firstPage = list.getData().size();
        RecyclerView view = shelves.requireView().findViewById(R.id.mRecyclerView);
        // Scrolls far past the end sideways, which reaches the last card and sets off load-more.
        view.scrollBy(100_000, 0);
        idleUntil(() -> list.getData().size() > firstPage);
        assertTrue(titles(list).contains("Shelf 14"));
        assertNull(Preload.INSTANCE.get("api-2-7-CardListType", MainData.class)); // the preloaded page was used

        ViewGroup decor = (ViewGroup) channel.get().getWindow().getDecorView();
        // The arrow is taken to be the decor view's last child, the view most recently added to
        // the window.
        decor.getChildAt(decor.getChildCount() - 1).performClick(); // the back-to-start arrow
        shadowOf(Looper.getMainLooper()).idle();
        // The first visible position is 0 again after the arrow's click.
        assertEquals(0, ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aFailedNextPageOffersItsRetry() throws Exception {
        ListFragment shelves = channelList(1); // card pack 7: 15 cards, 14 a page
        idleUntil(() -> Preload.INSTANCE.get("api-2-7-CardListType", MainData.class) != null);
        Preload.INSTANCE.remove("api-2-7-CardListType"); // the next page is asked for at the end
        // The preload has been removed and the domain broken, so the request made at the end of
        // the list fails.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:9/");
        RecyclerView view = shelves.requireView().findViewById(R.id.mRecyclerView);
        view.scrollBy(100_000, 0);
        BaseLoadMoreModule more = shelves.getMListMultipleItemAdapter().getLoadMoreModule();
        // Waits for load-more to report the failure, which is what shows its retry entry.
        idleUntil(() -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
        assertEquals(LoadMoreStatus.Fail, more.getLoadMoreStatus());

        // the retry asks for the page that failed, which holds the last card
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(backend);
        // Item count before the retry; the retried page has to add to it.
        int shown = shelves.getMListMultipleItemAdapter().getData().size();
        // Restarts load-more as the retry entry would, now against the restored domain.
        more.loadMoreToLoading();
        idleUntil(() -> shelves.getMListMultipleItemAdapter().getData().size() > shown);
        assertTrue(shelves.getMListMultipleItemAdapter().getData().size() > shown);
    }

    @Test
    public void theIpHeaderLoadsItsLocalPageShowsTheCardsStateAndATapOpensLoginOrRnIp() throws Exception {
        // Clears earlier routes so DistributionModule.init can register the app's URI router
        // afresh.
        KsUriRouterTest.clearRouter();
        new DistributionModule().init(RuntimeEnvironment.getApplication(), false); // the app's URI router, as the start sets it up
        ListFragment fragment = channelList(1);
        // The IP header is a web fragment added to the list fragment's child fragments under this
        // tag.
        SimpleBaseWebFragment ip = (SimpleBaseWebFragment) fragment.getChildFragmentManager().findFragmentByTag("webview_tag");
        ShadowWebView web = shadowOf((WebView) ip.getWebview());
        // The header loads a local asset page whose query starts with the width parameter.
        assertTrue(web.getLastLoadedUrl().startsWith("file:///android_asset/index.html?width="));
        // The shadow web view loads nothing, so the test fires onPageFinished itself; the fragment
        // answers by evaluating a script, which the idle below runs.
        web.getWebViewClient().onPageFinished(null, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.ip.action='09_kanshu'", web.getLastEvaluatedJavascript()); // the card's ipState 2

        // logged out the tap opens Login, logged in the RN IP page
        View tap = fragment.requireView().findViewById(R.id.view_click);
        tap.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Logged out, the tap shows the login dialog on the channel activity.
        assertNotNull(channel.get().getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        LoginTestSupport.initLogin(null);
        // Logs in with the SMS code the stub server issued and hands the account to LoginHolder,
        // so the second tap sees a logged-in user.
        LoginHolder.INSTANCE.login(LoginTestSupport.login(channel.get(), "13800000801", LoginTestSupport.smsCode(server, "13800000801")).data);
        Thread.sleep(400); // the tap drops a second one within 400 ms
        tap.performClick();
        LoginHolder.INSTANCE.login(null);
        // The second tap routes to the React Native activity with the RNIP page as its jump page.
        assertEquals("RNIP", KsRouterHelperTest.startedIntent(KsReactNativeActivity.class).getStringExtra(RouterExtra.JUMP_PAGE));
    }
}
