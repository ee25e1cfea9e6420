/*
 * Drives the search page opened through the router for group 5 against the stub server: the hint,
 * hot words and card list before searching, the associated words while typing, history tags,
 * submitting into the results step, and the voice dialog. Lists are found by adapter type with a
 * breadth-first walk over the window's views, and words reads their keywords. A search moves the
 * ViewPager to step 1, whose RN page receives it as an onPropsChange event; resultsProps reads
 * that event from the bridge's record of JS calls. Most tests start with openWithHint so that the
 * page's first data has loaded before they type.
 */
package com.ks.picturebooks.search;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableMap;
import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.search.adapter.SearchHotKeyWordAdapter;
import com.ks.picturebooks.search.adapter.SearchRecommendKeyWordAdapter;
import com.ks.picturebooks.search.bean.SearchKeyWord;
import com.ks.picturebooks.search.ui.activity.SearchActivity;
import com.ks.picturebooks.search.viewmodel.SearchViewModel;
import com.ks.rn.RNCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The search page as the app opens it (KsRouterHelper.toSearch for the backend stand-in's group 5), under App. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();
    /**
     * Reassigned by open() and by the recreate test; the helpers below read these two fields.
     */
    private SearchActivity page;
    private EditText input;

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        LoginTestSupport.backend();
    }

    private void open() throws InterruptedException {
        // The router call records the intent that started() uses to build the page.
        KsRouterHelper.INSTANCE.toSearch("5");
        page = KsRouterHelperTest.started(SearchActivity.class);
        input = page.findViewById(R.id.et_content);
    }

    private void openWithHint() throws InterruptedException {
        open();
        // The hint arrives with the default keyword, so a non-null hint means the first load has
        // finished.
        idleUntil(() -> input.getHint() != null);
    }

    /** The list shown with an adapter of the given type, or null. */
    private RecyclerView list(Class<?> adapter) {
        // Breadth-first: children are appended to the same list being scanned, so the first match
        // in level order is returned.
        List<View> views = new ArrayList<>(List.of(page.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())) return (RecyclerView) view;
            // The instanceof check sits in the loop condition, so leaf views add nothing.
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) views.add(((ViewGroup) view).getChildAt(j));
        }
        return null;
    }

    private static List<String> words(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads the data of the base quick adapter; every item must be a SearchKeyWord or the cast
        // throws.
        for (Object word : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) out.add(((SearchKeyWord) word).getKeyword());
        return out;
    }

    private int step() {
        // Step 0 is the page before searching, step 1 the results.
        return ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private void search(String keyword) {
        input.setText(keyword);
        // Tapping the search icon submits whatever the input holds.
        page.findViewById(R.id.iv_search).performClick();
    }

    /** The props the results step (an RN page) was last given. */
    private static ReadableMap resultsProps() {
        List<Object[]> calls = ((CatalystInstanceImpl) RNCenter.getReactInstanceManager("ks-rn-book-search")
                .getCurrentReactContext().getCatalystInstance()).getJSCalls();
        // Takes the newest JS call and asserts it is a props change, so any later call fails the
        // check.
        ReadableMap event = (ReadableMap) calls.get(calls.size() - 1)[2];
        assertTrue(event.getString("eventName").startsWith("onPropsChange"));
        assertEquals("home", event.getMap("params").getString("page"));
        // Props are nested: the outer params name the page as home, the inner params carry the
        // search such as keyword and searchType.
        return event.getMap("params").getMap("params");
    }

    @Test
    public void beforeSearchingTheDefaultWordHotWordsAndTheGroupsCardsComeFromTheStandIn() throws Exception {
        open();
        // Waits for the hint, a non-empty hot-word list and the card list together, since they
        // load separately.
        idleUntil(() -> input.getHint() != null && list(SearchHotKeyWordAdapter.class) != null
                && !words(list(SearchHotKeyWordAdapter.class)).isEmpty() && list(ListMultipleAdapter.class) != null);
        assertEquals("Paper Boat", input.getHint().toString());
        assertEquals(List.of("Cloud", "Night Train", "Snail"), words(list(SearchHotKeyWordAdapter.class)));
        // the card list of the group's first navigation entry: card pack 3
        ListMultipleAdapter cards = (ListMultipleAdapter) list(ListMultipleAdapter.class).getAdapter();
        idleUntil(() -> !cards.getData().isEmpty());
        // The card list holds cards of pack 3, among them the one titled Picked for you.
        assertTrue(cards.getData().stream().anyMatch(card -> "Picked for you".equals(card.getBelongTitle())));
    }

    @Test
    public void typingGivesAssociatedWordsAndTappingOneSearchesIt() throws Exception {
        openWithHint();
        input.requestFocus();
        input.setText("boat");
        // Waits for exactly the four associated words for boat.
        idleUntil(() -> list(SearchRecommendKeyWordAdapter.class) != null && words(list(SearchRecommendKeyWordAdapter.class)).size() == 4);
        RecyclerView associated = list(SearchRecommendKeyWordAdapter.class);
        assertEquals(List.of("Paper Boat Books", "The Paper Boat", "The Boat and the Frog", "The Boat Reaches the Sea"), words(associated));
        // Tapping the second associated word fills the input with it and searches.
        associated.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("The Paper Boat", input.getText().toString());
        assertEquals(1, step());
        // searchType differs by where the search began: 1 for typed words, 2 for history tags and
        // 4 for associated words, as the assertions in this class show.
        assertEquals("4", resultsProps().getString("searchType"));
    }

    @Test
    public void aRecreatedPageShowsTheAssociatedWordsOfWhatIsTyped() throws Exception {
        KsRouterHelper.INSTANCE.toSearch("5");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                KsRouterHelperTest.startedIntent(SearchActivity.class)).setup();
        page = controller.get();
        input = page.findViewById(R.id.et_content);
        input.requestFocus();
        input.setText("boat");
        idleUntil(() -> list(SearchRecommendKeyWordAdapter.class) != null && words(list(SearchRecommendKeyWordAdapter.class)).size() == 4);

        // recreate destroys and rebuilds the activity, so the page and input are looked up again.
        controller.recreate();
        page = controller.get();
        input = page.findViewById(R.id.et_content);
        // Clears the field before focusing and typing again, repeating the steps made on the first
        // page.
        input.setText("");
        input.requestFocus();
        input.setText("boat");
        idleUntil(() -> list(SearchRecommendKeyWordAdapter.class) != null && words(list(SearchRecommendKeyWordAdapter.class)).size() == 4);
        // The rebuilt page shows the same four associated words.
        assertEquals(4, words(list(SearchRecommendKeyWordAdapter.class)).size());
    }

    @Test
    public void aKeywordGoesToTheResultsStepAndHistoryButAnEmptyOneWithNoHintDoesNotSearch() throws Exception {
        // With requests failing the test waits on the view model's default-keyword value rather
        // than on the hint.
        GlobalUrlManager.Companion.getInstance().setGlobalDomain("http://127.0.0.1:9/");
        open();
        SearchViewModel model = new ViewModelProvider(page).get(SearchViewModel.class);
        idleUntil(() -> model.getSearchDefaultKeyWordInfo().getValue() != null);
        search("");
        // An empty search stays on step 0.
        assertEquals(0, step());

        // The stub server is set up again, giving a working domain before a second page is opened.
        LoginTestSupport.backend();
        openWithHint();
        search("Cloud");
        assertEquals(1, step());
        assertEquals("Cloud", resultsProps().getString("keyword"));
        assertEquals("1", resultsProps().getString("searchType"));
        input.setText("");
        input.requestFocus();
        // History shows once the input is empty and focused, with the word just searched as the
        // first tag.
        idleUntil(() -> historyTag(0).equals("Cloud"));
    }

    private String historyTag(int index) {
        ViewGroup tags = page.findViewById(R.id.radioGroupHistory);
        // Returns an empty string when the group or the tag is missing, so waits can poll before
        // history exists.
        View tag = tags == null ? null : tags.getChildAt(index);
        return tag == null ? "" : ((TextView) tag.findViewById(R.id.tv_tag_name)).getText().toString();
    }

    @Test
    public void historyShowsEarlierKeywordsNewestFirstATapSearchesAgainAndClosingEmptiesIt() throws Exception {
        openWithHint();
        search("Snail");
        search("Night Train");
        input.setText("");
        input.requestFocus();
        // Two searches give two tags, newest first: Night Train before Snail.
        idleUntil(() -> historyTag(0).equals("Night Train") && historyTag(1).equals("Snail"));
        assertEquals("Snail", historyTag(1));
        ((ViewGroup) page.findViewById(R.id.radioGroupHistory)).getChildAt(1).performClick();
        assertEquals("Snail", input.getText().toString());
        assertEquals(1, step());
        assertEquals("2", resultsProps().getString("searchType"));

        View history = page.findViewById(R.id.searchHistory);
        // Closes the first tag until the history section hides, at most 20 times, so a section
        // that never hides ends the loop and fails the check below.
        for (int i = 0; i < 20 && history.getVisibility() == View.VISIBLE; i++) {
            String first = historyTag(0);
            ((ViewGroup) page.findViewById(R.id.radioGroupHistory)).getChildAt(0).findViewById(R.id.iv_close).performClick();
            // Each close waits until the first tag changes or the section hides.
            idleUntil(() -> history.getVisibility() != View.VISIBLE || !historyTag(0).equals(first));
        }
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void theMicOpensVoiceSearchWhichClosesOnTheSpeechEnginesErrorWithoutSearching() throws Exception {
        openWithHint();
        // Recording permission is granted so the tap on the mic opens the voice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        // Child count of the decor view before the tap; the same count afterwards means the
        // dialog's view has gone.
        int views = decor.getChildCount();
        page.findViewById(R.id.iv_search_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no speech component (iFlytek's error 21001): the dialog dismisses itself
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onOtherError==21001")));
        assertEquals(views, decor.getChildCount());
        // Voice search closed without searching, so the page stays on step 0.
        assertEquals(0, step());
    }
}
