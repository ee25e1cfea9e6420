package com.ks.picturebooks.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.frame.mvvm.BaseViewModel.BaseUiModel;
import com.ks.picturebooks.channel.bean.CategoryBean;
import com.ks.picturebooks.channel.bean.CategoryListInfo;
import com.ks.picturebooks.channel.bean.Navigation;
import com.ks.picturebooks.channel.repository.ChannelRepository;
import com.ks.picturebooks.channel.viewmodel.CategoryViewModel;
import com.ks.picturebooks.channel.viewmodel.ChannelViewModel;
import com.ks.picturebooks.channel.viewmodel.ChannelViewModel.ChannelInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel pages' data: a group's titles (or the bundled ones) and the category tags from the backend stand-in, and failed requests. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDataTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();

    private void failRequests() {
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(net.server.url("/").toString());
    }

    private static List<String> titles(List<Navigation> list) {
        List<String> out = new ArrayList<>();
        for (Navigation n : list) out.add(n.getTitle());
        return out;
    }

    @Test
    public void channelTitlesComeFromTheStandInOrTheBundledDefaults() throws Exception {
        LoginTestSupport.backend();
        ChannelViewModel viewModel = new ChannelViewModel(new ChannelRepository());
        viewModel.queryChannelTitle("1", "");
        NetTestSupport.idleUntil(() -> viewModel.getChannelInfoLiveData().getValue() != null);
        ChannelInfoResult result = viewModel.getChannelInfoLiveData().getValue();
        assertTrue(result.getSuccess());
        assertFalse(result.isLocalData());
        assertEquals(List.of("Home", "Members", "Search"), titles(result.getDataInfo()));
        assertEquals("VIPChannel", result.getDataInfo().get(1).getRouter().getPage());

        // the bundled default titles first; then a failed request tells only its failure
        failRequests();
        viewModel.emitDefaultData();
        NetTestSupport.idleUntil(() -> viewModel.getChannelInfoLiveData().getValue().isLocalData());
        assertEquals("VIPChannel", viewModel.getChannelInfoLiveData().getValue().getDataInfo().get(1).getRouter().getPage());
        assertEquals(5, viewModel.getChannelInfoLiveData().getValue().getDataInfo().size());
        viewModel.queryChannelTitle("1", "");
        NetTestSupport.idleUntil(() -> !viewModel.getChannelInfoLiveData().getValue().getSuccess());
        assertNull(viewModel.getChannelInfoLiveData().getValue().getDataInfo());
    }

    @Test
    public void categoryTagsComeFromTheStandInAndAFailureGivesTheErrorState() throws Exception {
        LoginTestSupport.backend();
        CategoryViewModel viewModel = new CategoryViewModel(new ChannelRepository());
        viewModel.getCategoryListInfo_2();
        NetTestSupport.idleUntil(() -> viewModel.getCategoryListInfo().getValue() != null);
        CategoryListInfo info = viewModel.getCategoryListInfo().getValue().getShowSuccess();
        assertEquals(2, info.getCategoryList().size());
        CategoryBean stories = info.getCategoryList().get(0);
        assertEquals("Stories", stories.getCategoryName());
        assertTrue(stories.getSelected());
        assertEquals("Bedtime", stories.getChildCategoryList().get(0).getCategoryName());
        assertEquals("1", stories.getChildCategoryList().get(0).getParentId());

        // picking a second-level tag leaves only it selected under its parent, for a redraw
        viewModel.updateCategoryListInfo(stories.getChildCategoryList().get(1));
        NetTestSupport.idleUntil(() -> viewModel.getCategoryListInfo().getValue().isRefresh());
        assertFalse(stories.getSelected());
        assertFalse(stories.getChildCategoryList().get(0).getSelected());
        assertTrue(stories.getChildCategoryList().get(1).getSelected());

        failRequests();
        viewModel.getCategoryListInfo_2();
        NetTestSupport.idleUntil(() -> viewModel.getCategoryListInfo().getValue().getShowError() != null);
        BaseUiModel<CategoryListInfo> failed = viewModel.getCategoryListInfo().getValue();
        assertNull(failed.getShowSuccess());
        assertNotNull(failed.getShowError());
    }
}
