package com.ks.picturebooks.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.urirouter.KsUriRouter;
import com.ks.frame.urirouter.KsUriRouterTest;
import com.ks.frame.urirouter.common.DefaultRootUriHandler;
import com.ks.picturebooks.audio.bean.IpGiftData;
import com.ks.picturebooks.audio.repository.IpGiftRepository;
import com.ks.picturebooks.audio.ui.viemodel.IpGiftViewModel;
import com.ks.picturebooks.audio.widget.IpGiftRankView;
import com.ks.picturebooks.router.KsRouterHelperTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's IP/gift panel: its data through IpGiftViewModel from the backend stand-in, and a tap without login. */
@RunWith(RobolectricTestRunner.class)
public class IpGiftTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();

    @Test
    public void thePanelFillsFromTheStandInAndATapWithoutLoginOpensLogin() throws Exception {
        KsRouterHelperTest.initRouter();
        LoginTestSupport.backend();
        IpGiftViewModel viewModel = new IpGiftViewModel(new IpGiftRepository());
        viewModel.getIpGifts("101");
        viewModel.getAllFakeUserData();
        NetTestSupport.idleUntil(() -> viewModel.getIpGiftLiveData().getValue() != null
                && viewModel.getFakeUserLiveData().getValue() != null);
        IpGiftData data = viewModel.getIpGiftLiveData().getValue().getShowSuccess();
        assertTrue(data.getHasIp());
        assertEquals(2, data.getIpList().size());
        assertFalse(viewModel.getGiftList().isEmpty());
        assertEquals(data.getGiftList(), viewModel.getGiftList());
        assertTrue(viewModel.getFakeUserLiveData().getValue().getSuccess());
        assertEquals(viewModel.getFakeUsers(), viewModel.getFakeUserLiveData().getValue().getDataInfo());
        assertFalse(viewModel.getFakeUsers().isEmpty());

        // the panel as the player shows it; the URI router's page dispatch is recorded
        List<String> pages = new ArrayList<>();
        KsUriRouterTest.clearRouter();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KsUriRouter.init(new DefaultRootUriHandler(host), (ctx, page, params) -> pages.add(page + " " + params));
        IpGiftRankView panel = new IpGiftRankView(host);
        host.setContentView(panel);
        panel.setIpGiftData(true, viewModel.convertGiftIp_IP(data.getIpList()), viewModel.convertGiftIp_Gift(data.getGiftList()));
        NetTestSupport.idleUntil(() -> true);
        RecyclerView list = panel.findViewById(R.id.clv_ip_gift);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NetTestSupport.idleUntil(() -> true);
        assertEquals(List.of("Login {}"), pages);
    }
}
