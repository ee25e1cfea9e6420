/*
 * Drives the channel, category and VIP activities end to end under Robolectric. setUp wires the
 * router and the stub backend and remembers the backend's domain. Each test asks KsRouterHelper
 * for a page, picks up the activity it started, then polls with idleUntil until network results
 * reach the views. The channel tests first point GlobalUrlManager at the NetTestSupport server so
 * the page ends in its error state, then switch the domain back and trigger a reload by a
 * connectivity broadcast or the retry button. The helpers read the text that lists and the title
 * bar show, so assertions compare what is on screen rather than internal state.
 */
package com.ks.picturebooks.channel;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.picturebooks.router.KsRouterHelperTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.frame.net.NetStateReceiver;
import com.ks.picturebooks.channel.adapter.CategoryHeaderFirstLevelTagAdapter;
import com.ks.picturebooks.channel.ui.activity.CategoryActivity;
import com.ks.picturebooks.channel.ui.activity.ChannelActivity;
import com.ks.picturebooks.channel.repository.ChannelRepository;
import com.ks.picturebooks.channel.ui.activity.VipActivity;
import com.ks.picturebooks.channel.viewmodel.ChannelViewModel;
import com.ks.picturebooks.listui.bean.ListEntity;
import com.ks.picturebooks.listui.uicomponent.ListFragment;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The channel, category and VIP pages, started through KsRouterHelper, with the backend stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.channel") // its own sandbox: its pages and lists stay apart
public class ChannelPagesTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * The backend's domain as setUp found it; failedChannel moves the global domain away and uses
     * this to put it back.
     */
    private String standIn;

    @Before
    public void setUp() throws Exception {
        KsRouterHelperTest.initRouter();
        LoginTestSupport.backend();
        // Read after LoginTestSupport.backend() so it holds the domain in effect once that call is
        // done.
        standIn = GlobalUrlManager.Companion.getInstance().getGlobalDomain().toString();
    }

    /** The card titles and item names a list shows. */
    private static List<String> shown(Fragment list) {
        List<String> out = new ArrayList<>();
        // Two entries are added per item, its card title then its name, so a title repeats once
        // per item under it; callers only test membership, so the repeats do not matter.
        for (ListEntity item : ((ListFragment) list).getMListMultipleItemAdapter().getData()) {
            out.add(item.getBelongTitle());
            out.add(item.getName());
        }
        return out;
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 500 ms of simulated time, for posted UI
        // work with short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The error view's retry button, when it shows. */
    private static View retry(Activity page) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, "重试", View.FIND_VIEWS_WITH_TEXT);
        // Null when nothing carries the text or the first match is not on screen, so callers can
        // poll for the error state with retry(page) != null.
        return found.isEmpty() || !found.get(0).isShown() ? null : found.get(0);
    }

    private static List<String> titles(RecyclerView bar) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only the laid-out children of the bar are read, not the whole adapter, and title
            // views that are not visible are skipped.
            TextView title = bar.getChildAt(i).findViewById(R.id.tv_channel_title);
            if (title.getVisibility() == View.VISIBLE) out.add(title.getText().toString());
        }
        return out;
    }

    /** A channel page whose first requests failed (its error view shows); the stand-in answers from then on. */
    private ChannelActivity failedChannel() throws InterruptedException {
        // The NetTestSupport server's root becomes the domain, so the page's first requests go
        // there and end in the error view.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(net.server.url("/").toString());
        KsRouterHelper.INSTANCE.toChannel("8");
        ChannelActivity page = started(ChannelActivity.class);
        idleUntil(() -> retry(page) != null);
        // An empty title bar confirms that nothing loaded before the domain is restored.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.clv_title)).getAdapter().getItemCount());
        // Restored only after the error view shows, so whatever reload the caller triggers next
        // reaches the stub backend.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(standIn);
        return page;
    }

    /** The network is (back) on, as the system tells the app. */
    private static void connected() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager is made to report a connected Wi-Fi network, and the
        // receiver is then handed the connectivity broadcast directly, as the system would deliver
        // it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new NetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void channelTitlesFeedTheBarAndOneListEachReloadingWhenTheNetworkReturnsAndOnRetry() throws Exception {
        ChannelActivity page = failedChannel();
        connected();
        RecyclerView bar = page.findViewById(R.id.clv_title);
        ViewPager pager = page.findViewById(R.id.vp_content);
        FragmentStatePagerAdapter lists = (FragmentStatePagerAdapter) pager.getAdapter();
        // The reload runs asynchronously, so the test waits for two pager pages and for data in
        // the first list before reading the bar.
        idleUntil(() -> lists.getCount() == 2 && !shown(lists.getItem(0)).isEmpty());
        assertEquals(List.of("Stories", "Shelves"), titles(bar));
        assertTrue(shown(lists.getItem(0)).contains("Picked for you"));
        // the second title shows the second list
        bar.getChildAt(1).performClick();
        // The pager has already moved when the click returns, so the current item is checked
        // without idling; the second list's data still arrives later.
        assertEquals(1, pager.getCurrentItem());
        idleUntil(() -> shown(lists.getItem(1)).contains("Shelf 1"));
        assertTrue(shown(lists.getItem(1)).contains("Shelf 1"));

        // A second page is failed the same way, so this time the retry button alone, not the
        // connectivity broadcast, has to bring the titles.
        ChannelActivity again = failedChannel();
        // retry(again) is non-null here because failedChannel waited for it.
        retry(again).performClick();
        idleUntil(() -> titles(again.findViewById(R.id.clv_title)).size() == 2);
        assertEquals(List.of("Stories", "Shelves"), titles(again.findViewById(R.id.clv_title)));
    }

    @Test
    public void aChannelOpenedWhileTheNetworkIsKnownAsksForItsTitlesOnce() throws Exception {
        connected();
        failedChannel();
        // The stub's routes must have seen the titles path exactly once: with the network already
        // connected, opening the page does not lead to a second request.
        assertEquals(1, net.routes.seen("/discovery/group/info").size());
    }

    @Test
    public void categoryShowsItsTagsThePanelAndTheListForAChosenTag() throws Exception {
        KsRouterHelper.INSTANCE.toCategory();
        CategoryActivity page = started(CategoryActivity.class);
        Fragment category = page.getSupportFragmentManager().findFragmentById(R.id.content);
        // The list and the all-categories panel are children of the category fragment, so they are
        // found through its child fragment manager.
        Fragment list = category.getChildFragmentManager().findFragmentById(R.id.listFragmentContainer);
        Fragment panel = category.getChildFragmentManager().findFragmentById(R.id.allCategoryContainer);
        RecyclerView tags = page.findViewById(R.id.rvFirstLevel);
        // every album, and the first-level tags
        idleUntil(() -> tags.getAdapter().getItemCount() == 2 && shown(list).contains("Pond at Night"));
        // The panel starts hidden once the first data is in.
        assertTrue(panel.isHidden());
        // a tag shows the whole panel (ShowAllCategoryEvent)
        idle();
        tags.getChildAt(0).performClick();
        idle();
        assertFalse(panel.isHidden());
        assertEquals(View.INVISIBLE, tags.getVisibility());
        // a second-level tag there lists its albums and closes the panel (RefreshCategoryDataEvent)
        RecyclerView children = ((RecyclerView) panel.requireView()).getChildAt(0).findViewById(R.id.recyclerView);
        // The panel's root is a RecyclerView whose first row holds a nested RecyclerView of
        // second-level tags; its second child is clicked.
        children.getChildAt(1).performClick();
        // Waits until the first album is gone and something else is listed, so the checks below
        // read the list for the chosen tag, not the old one.
        idleUntil(() -> !shown(list).contains("Pond at Night") && !shown(list).isEmpty());
        assertTrue(shown(list).contains("Night Train Tales"));
        // After the pick, the bar's first tag is expected to carry this name.
        assertEquals("Adventure", ((CategoryHeaderFirstLevelTagAdapter) tags.getAdapter()).getData().get(0).getCategoryName());
        assertTrue(panel.isHidden());
    }

    @Test
    public void vipShowsTheGroupsFirstTitleAsAListUnderItsHeader() throws Exception {
        KsRouterHelper.INSTANCE.toVip("6");
        VipActivity page = started(VipActivity.class);
        Fragment vip = page.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The list fragment is added to the VIP fragment only later, so the wait covers both its
        // arrival and its first data.
        idleUntil(() -> vip.getChildFragmentManager().findFragmentById(R.id.listFragmentContainer) != null
                && !shown(vip.getChildFragmentManager().findFragmentById(R.id.listFragmentContainer)).isEmpty());
        ListFragment list = (ListFragment) vip.getChildFragmentManager().findFragmentById(R.id.listFragmentContainer);
        // The message argument prints the shown list when the title is missing.
        assertTrue(shown(list).toString(), shown(list).contains("For members"));
        // One more idle lets posted work run before the header is checked.
        idle();
        assertTrue(list.getMListMultipleItemAdapter().hasHeaderLayout());
    }

    @Test
    public void theHomeBarsBundledTitlesComeFirst() {
        // No page is involved: the view model is built directly on a fresh repository, and
        // emitDefaultData posts titles flagged as local data.
        ChannelViewModel model = new ChannelViewModel(new ChannelRepository());
        model.emitDefaultData();
        idle();
        assertTrue(model.getChannelInfoLiveData().getValue().isLocalData());
        // The bundled entry at index 1 routes to the VIPChannel page.
        assertEquals("VIPChannel", model.getChannelInfoLiveData().getValue().getDataInfo().get(1).getRouter().getPage());
    }
}
