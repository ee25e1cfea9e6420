/*
 * Clicks a card in the channel page's first list and checks which activity the application is
 * asked to start. The URI router is cleared and set up again by DistributionModule.
 * ListFragmentTest.channelList then builds the channel page, and the adapter's own item-click
 * listener is called directly for the first item under the Videos title.
 */
package com.ks.picturebooks.listui;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.urirouter.KsUriRouterTest;
import com.ks.module_distribution.DistributionModule;
import com.ks.picturebook.module_video.ui.activity.VideoPlayerActivity;
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter;
import com.ks.picturebooks.router.KsRouterHelperTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A card's click through the app's URI router to its page (ARouter starts pages from the application it was set up with). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.listui.adapter.click") // its own sandbox: ARouter is set up once per sandbox
public class CardClickTest {

    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        LoginTestSupport.backend();
    }

    @Test
    public void aCardOpensItsPageThroughTheUriRouter() throws Exception {
        // Clearing first lets DistributionModule's init register its routes afresh in this
        // sandbox.
        KsUriRouterTest.clearRouter();
        new DistributionModule().init(RuntimeEnvironment.getApplication(), false);
        ListMultipleAdapter home = ListFragmentTest.channelList(0).getMListMultipleItemAdapter();
        idleUntil(() -> !home.getData().isEmpty());
        int video = 0;
        while (!"Videos".equals(home.getData().get(video).getBelongTitle())) video++;
        home.getOnItemClickListener().onItemClick(home, new View(RuntimeEnvironment.getApplication()), video);
        // Pages are started through the application, so the started intent is polled from its
        // shadow; peek leaves the intent queued for the get below.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent must name the video player and carry content_id 2001 from the card's data.
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("content_id"));
    }
}
