package com.ks.picturebooks.search;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableMap;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.picturebooks.base.app.InitState;
import com.ks.picturebooks.module_hybrid.reactnative.PictureBookPackage;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.search.adapter.SearchRecommendKeyWordAdapter;
import com.ks.picturebooks.search.bean.SearchKeyWord;
import com.ks.picturebooks.search.event.SearchActionEvent;
import com.ks.picturebooks.search.repository.SearchRepository;
import com.ks.picturebooks.search.ui.fragment.SearchAfterFragment;
import com.ks.picturebooks.search.util.DialogUtil;
import com.ks.picturebooks.search.viewmodel.SearchViewModel;
import com.ks.rn.RNCenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The search page's steps beneath its Hilt page (SearchActivity starts only under App): the search data from the
 * backend stand-in, the history in KsStorage, the keyword to the RN results page, the voice search dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();

    private final SearchViewModel viewModel = new SearchViewModel(new SearchRepository());
    public final List<SearchActionEvent> searches = new ArrayList<>();

    @Subscribe
    public void onSearch(SearchActionEvent event) {
        searches.add(event);
    }

    @Before
    public void setUp() {
        LoginTestSupport.backend();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static List<String> words(List<SearchKeyWord> list) {
        List<String> out = new ArrayList<>();
        for (SearchKeyWord word : list) out.add(word.getKeyword());
        return out;
    }

    @Test
    public void beforeSearchingTheDefaultWordHotWordsAndTheGroupsListComeFromTheStandIn() throws Exception {
        viewModel.getSearchDefaultKeyWordInfo_2();
        viewModel.getSearchHotKeyWordInfo_2();
        viewModel.getSearchNavigationInfo("5");
        idleUntil(() -> viewModel.getSearchDefaultKeyWordInfo().getValue() != null
                && viewModel.getSearchHotKeyWordInfo().getValue() != null
                && viewModel.getSearchNavigationInfo().getValue() != null);
        assertEquals("Paper Boat", viewModel.getSearchDefaultKeyWordInfo().getValue().getShowSuccess().getList().get(0).getKeyword());
        List<SearchKeyWord> hot = viewModel.getSearchHotKeyWordInfo().getValue().getShowSuccess().getList();
        assertEquals(List.of("Cloud", "Night Train", "Snail"), words(hot));
        assertTrue(hot.get(0).getFlag());
        // the card list of the group's first navigation entry
        assertEquals("3", viewModel.getSearchNavigationInfo().getValue().getShowSuccess().getJumpId());
    }

    @Test
    public void typingGivesAssociatedWordsAndTappingOneSearchesIt() throws Exception {
        viewModel.getSearchRecommendKeyWordInfo("boat");
        idleUntil(() -> viewModel.getSearchRecommendKeyWordInfo().getValue() != null);
        List<SearchKeyWord> list = viewModel.getSearchRecommendKeyWordInfo().getValue().getShowSuccess().getList();
        assertEquals(List.of("Paper Boat Books", "The Paper Boat", "The Boat and the Frog", "The Boat Reaches the Sea"),
                words(list));

        SearchRecommendKeyWordAdapter adapter = new SearchRecommendKeyWordAdapter();
        adapter.setNewInstance(new ArrayList<>(list));
        adapter.getOnItemClickListener().onItemClick(adapter, new View(RuntimeEnvironment.getApplication()), 1);
        assertEquals("The Paper Boat", searches.get(0).getKeyWord());
        assertEquals("4", searches.get(0).getSearchType());
    }

    @Test
    public void aSearchedKeywordGoesToTheResultsPageAsItsProps() throws Exception {
        // the React Native host as InitTask starts it
        KsRouterHelperTest.initRouter();
        RNCenter.init(RuntimeEnvironment.getApplication(), new PictureBookPackage(), false, new OkHttpClient(), false, true);
        ReflectionHelpers.setStaticField(RNCenter.class, "mReactInstance", null);
        InitState.INSTANCE.isRnInit().setValue(true);
        SearchAfterFragment results = new SearchAfterFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, results).commitNow();

        results.updateData("Cloud", "1");
        results.updateData("", "1");
        List<Object[]> calls = ((CatalystInstanceImpl) RNCenter.getReactInstanceManager("ks-rn-book-search")
                .getCurrentReactContext().getCatalystInstance()).getJSCalls();
        ReadableMap event = (ReadableMap) calls.get(calls.size() - 1)[2];
        assertTrue(event.getString("eventName").startsWith("onPropsChange"));
        assertEquals("home", event.getMap("params").getString("page"));
        assertEquals("Cloud", event.getMap("params").getMap("params").getString("keyword"));
        assertEquals("1", event.getMap("params").getMap("params").getString("searchType"));
    }

    private static void assertHistory(List<String> expected, SearchViewModel model) throws InterruptedException {
        idleUntil(() -> model.getSearchHistoryInfo().getValue() != null
                && expected.equals(model.getSearchHistoryInfo().getValue().getShowSuccess().getList()));
        assertEquals(expected, model.getSearchHistoryInfo().getValue().getShowSuccess().getList());
    }

    @Test
    public void historyKeepsEarlierKeywordsNewestFirstRemovesOneAndClears() throws Exception {
        viewModel.saveSearchHistoryInfo("Cloud");
        viewModel.saveSearchHistoryInfo("Snail");
        viewModel.saveSearchHistoryInfo("Cloud");
        assertHistory(List.of("Snail", "Cloud"), viewModel);
        // a later page reads them back from storage
        SearchViewModel later = new SearchViewModel(new SearchRepository());
        later.getSearchHistoryInfo_2();
        assertHistory(List.of("Snail", "Cloud"), later);

        viewModel.removeHistoryData("Snail");
        assertHistory(List.of("Cloud"), viewModel);
        viewModel.clearHistoryData();
        assertHistory(List.of(), viewModel);
        later.getSearchHistoryInfo_2();
        assertHistory(List.of(), later);
    }

    @Test
    public void voiceSearchClosesOnTheSpeechEnginesErrorWithoutSearching() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int views = decor.getChildCount();
        // no speech component (iFlytek's error 21001): the dialog dismisses itself
        DialogUtil.INSTANCE.showSearchVoiceSearchActionDialog(activity, activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, decor.getChildCount());
        assertTrue(searches.isEmpty());
    }
}
