/*
 * Robolectric tests that open the album detail page and the picture-book reader through
 * KsRouterHelper and check what they show against the StubServer backend from LoginTestSupport.
 * setUp resets the router, backend, login, image loader, display mode and media durations before
 * each test. The tests then advance the main looper, with idle or idleUntil, until views reach the
 * state being checked. logIn runs the SMS login for tests that need a member. card finds a word's
 * tappable card in a view tree. Server-side effects such as favourites, word energy and history
 * are read back through repository calls run with await.
 */
package com.ks.picturebooks.ui.activity;

import static com.ks.component.network.NetTestSupport.await;
import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.picturebooks.router.KsRouterHelperTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.component.baselogin.LoginTestSupport;
import com.ks.component.loginjg.core.supplier.JGLoginSupplier;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.base.ActivityLifeCallback;
import com.ks.frame.image.GlideLoader;
import com.ks.frame.imageload.ImageLoaderConfig;
import com.ks.frame.imageload.KsLoader;
import com.ks.frame.imageload.LoaderEnum;
import com.ks.frame.interceptor.manager.GlobalUrlManager;
import com.ks.frame.net.NetStateReceiver;
import com.ks.frame.net.bean.KsResult;
import com.ks.module_distribution.DistributionModule;
import com.ks.picturebooks.R;
import com.ks.picturebooks.audio.data.AudioHistoryBean;
import com.ks.picturebooks.audio.data.AudioRepository;
import com.ks.picturebooks.audio.data.WordEnergyTotal;
import com.ks.picturebooks.bean.FavoriteStatusBean;
import com.ks.picturebooks.cardanim.controller.CardAnimPictureBookController;
import com.ks.picturebooks.cardanim.view.CardAnimRabbit;
import com.ks.picturebooks.listui.repository.HomeRepository;
import com.ks.picturebooks.listui.uicomponent.ListFragment;
import com.ks.picturebooks.listui.viewmodel.PictureBookViewModelImpl;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.router.KsRouterHelper;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.picturebooks.widget.pb.PBFlipView;
import com.ks.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The album detail page and the picture-book reader, started through KsRouterHelper, with the backend stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ks.picturebooks.ui.activity") // its own sandbox: its logins and pages stay apart
public class PictureBookPagesTest {

    /**
     * The rule's own server is used in the album test as a global domain that makes requests fail.
     */
    @Rule
    public NetTestSupport net = new NetTestSupport();

    /**
     * The backend that issues SMS codes, so logIn can read the code for a mobile number.
     */
    private StubServer server;

    /**
     * Each test starts from a guest; tests that need a member call logIn before opening a page.
     */
    @Before
    public void setUp() throws Exception {
        KsRouterHelperTest.initRouter();
        server = LoginTestSupport.backend();
        LoginHolder.INSTANCE.login(null); // a guest
        // as the app's start sets up its image loader
        KsLoader.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new ImageLoaderConfig.Builder().addImageLodaer(LoaderEnum.GLIDE, new GlideLoader()).build());
        // switchLoad selects a loader registered by the init call above, so it must come after it.
        KsLoader.INSTANCE.switchLoad(LoaderEnum.GLIDE);
        // a display with one mode, as a device has (the reader asks for the fastest)
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(480, 800, 60f));
        // every page's sound lasts one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Advances the main looper's clock by ms, running every task due in that span; page turns and
     * sound-end callbacks in the reader depend on this clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds a MainActivity2 to host the login flow, fetches the SMS code the backend issued for
     * this mobile, and hands the login result's data to LoginHolder so later pages see a logged-in
     * user.
     */
    private void logIn(String mobile) throws InterruptedException {
        LoginTestSupport.initLogin(List.of(new JGLoginSupplier()));
        FragmentActivity page = Robolectric.buildActivity(MainActivity2.class).setup().get();
        LoginHolder.INSTANCE.login(LoginTestSupport.login(page, mobile, LoginTestSupport.smsCode(server, mobile)).data);
    }

    /**
     * The album page first opens with no network and shows its error state. It then reloads once
     * connectivity is reported back. Finally it shows the intro, and the favourite button sends a
     * guest to login but toggles for a member.
     */
    @Test
    public void albumDetailLoadsWhenTheNetworkReturnsAndShowsItsIntroAndFavourite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DistributionModule().init(app, false); // the URI router and the activity stack, as the app sets them up
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallback());
        // Kept so the working domain can be restored once the network "returns".
        String standIn = GlobalUrlManager.Companion.getInstance().getGlobalDomain().toString();
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(net.server.url("/").toString()); // requests fail
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast tells the app's NetStateReceiver
        // there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        KsRouterHelper.INSTANCE.toAlbumDetail("101");
        // started returns the activity the router just launched.
        AlbumDetailActivity page = started(AlbumDetailActivity.class);
        ListFragment list = (ListFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_album_detail);
        // the first load fails: the page's error state
        ArrayList<View> error = new ArrayList<>();
        // findViewsWithText appends matches to the list, so the predicate turns true once the
        // error text is on screen.
        idleUntil(() -> {
            page.getWindow().getDecorView().findViewsWithText(error, "加载失败，请检查网络", View.FIND_VIEWS_WITH_TEXT);
            return !error.isEmpty();
        });
        assertTrue(error.get(0).isShown());
        assertTrue(list.getMListMultipleItemAdapter().getData().isEmpty());
        // the network returns: the album, its list and its header load
        GlobalUrlManager.Companion.getInstance().setGlobalDomain(standIn);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new NetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView name = page.findViewById(R.id.tv_album_name);
        // Waits for more than two items because index 2 is read below.
        idleUntil(() -> list.getMListMultipleItemAdapter().hasHeaderLayout() && "Little Cloud Stories".equals(name.getText().toString())
                && list.getMListMultipleItemAdapter().getData().size() > 2);
        assertTrue(list.getMListMultipleItemAdapter().hasHeaderLayout());
        assertEquals("Little Cloud Stories", name.getText().toString());
        // The item at index 2 of the adapter's data, which the wait above guarantees exists.
        assertEquals("Cloud Over the Sea", list.getMListMultipleItemAdapter().getData().get(2).getName());
        assertFalse(error.get(0).isShown());
        // the intro drawer
        page.findViewById(R.id.iv_intro).performClick();
        assertEquals("Short stories about a cloud that visits a new place every day.",
                ((TextView) page.getWindow().getDecorView().findViewById(R.id.tv_intro)).getText().toString());
        // favourite: a guest is sent to Login; a logged-in user toggles it at the stand-in
        page.findViewById(R.id.iv_like).performClick();
        // Lets the login dialog fragment's transaction commit before it is looked up by tag.
        idle(500);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        // A second tap, now as a member, should toast the "favourite on" string.
        logIn("13800000722");
        page.findViewById(R.id.iv_like).performClick();
        idleUntil(() -> page.getString(R.string.album_favorite_true).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.album_favorite_true), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Book 3001 has three pages plus an end page, so four in both the flipper and the strip. With
     * every sound lasting 1 s from setUp, 1500 ms of idling moves from page 0 to page 1. The
     * tv_num label is the page number over the count: page index 2 shows "3/4". On the end page
     * the book stops turning, so 5000 ms more leave it at index 3.
     */
    @Test
    public void readerShowsPagesPlaysThemAndTurns() throws Exception {
        KsRouterHelper.INSTANCE.toPictureBook("3001", "The Paper Boat");
        PictureBookActivity reader = started(PictureBookActivity.class);
        PBFlipView flip = reader.findViewById(R.id.flip_view);
        RecyclerView strip = reader.findViewById(R.id.recycleView);
        idleUntil(() -> flip.getPageCount() > 0);
        // three pages and the end page, in the flipper and in the thumbnail strip
        assertEquals(4, flip.getPageCount());
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals("A child folds a paper boat.", ((TextView) flip.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("1/4", ((TextView) reader.findViewById(R.id.tv_num)).getText().toString());
        // the page's sound ends after a second (before the 3 s without sound): the next page
        idle(1500);
        assertEquals(1, flip.getCurrentPage());
        assertEquals("The boat sits on the water.", ((TextView) flip.findViewById(R.id.tv_text)).getText().toString());
        // a thumbnail tap flips to its page
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, flip.getCurrentPage());
        assertEquals("3/4", ((TextView) reader.findViewById(R.id.tv_num)).getText().toString());
        // the last page's sound turns to the end page, where the book stops
        idle(1500);
        assertEquals(3, flip.getCurrentPage());
        idle(5000);
        assertEquals(3, flip.getCurrentPage());
    }

    /**
     * Auto turning and reading are both switched off, so 4000 ms, beyond the 3 s no-sound wait,
     * leave page 0. A thumbnail tap still flips, and 7000 ms, longer than the 6 s duration named
     * below, leave page 1.
     */
    @Test
    public void withAutoTurningAndReadingOffThePagesStay() throws Exception {
        KsRouterHelper.INSTANCE.toPictureBook("3001", "The Paper Boat");
        PictureBookActivity reader = started(PictureBookActivity.class);
        PBFlipView flip = reader.findViewById(R.id.flip_view);
        idleUntil(() -> flip.getPageCount() > 0);
        reader.findViewById(R.id.iv_fanye).performClick(); // auto turning off
        reader.findViewById(R.id.iv_voice).performClick(); // reading off
        idle(4000);
        assertEquals(0, flip.getCurrentPage());
        // a page with sound, unread, waits for no turn either (its duration is 6 s)
        ((RecyclerView) reader.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(7000);
        assertEquals(1, flip.getCurrentPage());
    }

    /**
     * Book 3002 has one free page; as a guest, neither the timed turn after its sound nor a tap on
     * thumbnail 1 moves past page 0, and the label stays "1/4".
     */
    @Test
    public void aMembersOnlyPageStaysClosedToAGuest() throws Exception {
        KsRouterHelper.INSTANCE.toPictureBook("3002", "The Boat and the Frog");
        PictureBookActivity reader = started(PictureBookActivity.class);
        PBFlipView flip = reader.findViewById(R.id.flip_view);
        idleUntil(() -> flip.getPageCount() > 0);
        // one free page: after its sound neither the turn nor a thumbnail tap opens the next (the open-member path)
        idle(1500);
        ((RecyclerView) reader.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(0, flip.getCurrentPage());
        assertEquals("1/4", ((TextView) reader.findViewById(R.id.tv_num)).getText().toString());
    }

    /** The word card (the tappable view) showing this word, or null. */
    public static View card(View root, String word) {
        // Depth-first search. On a TextView whose text equals word, it climbs to the nearest
        // clickable ancestor, the view a tap goes to. For example, a "sea" TextView inside a
        // clickable layout returns that layout. Matches are tried in child order, and the first
        // one wins.
        if (root instanceof TextView && word.equals(((TextView) root).getText().toString())) {
            while (!root.isClickable()) root = (View) root.getParent();
            return root;
        }
        // The instanceof test in the condition skips the loop for leaf views, which then fall
        // through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = card(((ViewGroup) root).getChildAt(i), word);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A member reads Kite Day. Tapping thumbnail 2 opens the third page, and 5000 ms lets its word
     * card fly in. Tapping the "sea" card collects it, and the letters counter should read 10.
     */
    @Test
    public void aPagesWordCardFliesInAndATapCollectsIt() throws Exception {
        logIn("13800000723");
        KsRouterHelper.INSTANCE.toPictureBook("3004", "Kite Day");
        PictureBookActivity reader = started(PictureBookActivity.class);
        View cards = reader.findViewById(R.id.card_anim_controller);
        idleUntil(() -> cards.getVisibility() == View.VISIBLE);
        // three words on three pages (the last drawn when one page is left): the third page's flies in on it
        ((RecyclerView) reader.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(5000);
        card(cards, "sea").performClick();
        idleUntil(() -> "10".equals(((TextView) reader.findViewById(R.id.tv_letters)).getText().toString()));
        assertEquals("10", ((TextView) reader.findViewById(R.id.tv_letters)).getText().toString());
    }

    /**
     * Two rabbit-mode cards started before any layout, when every slot position is still 0, must
     * still leave the second card in the tree.
     */
    @Test
    public void twoRabbitCardsStartedBeforeTheFirstLayoutDoNotStopThePage() throws Exception {
        KsRouterHelper.INSTANCE.toPictureBook("3001", "The Paper Boat");
        PictureBookActivity reader = started(PictureBookActivity.class);
        // the book's word cards come first: their arrival clears the cards already shown
        PictureBookViewModelImpl model = new ViewModelProvider(reader).get(PictureBookViewModelImpl.class);
        // The book's word cards arrive asynchronously and clear any shown cards, so the test waits
        // for them before starting its own.
        idleUntil(() -> model.getStoryLetters().getValue() != null);
        CardAnimPictureBookController cards = reader.findViewById(R.id.card_anim_controller);
        // Slot 2 of the controller is the rabbit card view the cast expects.
        CardAnimRabbit rabbit = (CardAnimRabbit) cards.getCardAnimView(2);
        // as the reader shows two words of a page in the rabbit's mode: the hidden controller shown, both cards at once
        cards.setVisibility(View.VISIBLE);
        rabbit.startAnim(1, "sun", false, 0, 0);
        rabbit.startAnim(1, "sea", false, 0, 0); // before any layout every slot is 0
        idle(1000);
        assertNotNull(card(cards, "sea"));
    }

    @Test
    public void leavingABookWithoutCollectingAWordGivesItsFirstCard() throws Exception {
        logIn("13800000724");
        KsRouterHelper.INSTANCE.toPictureBook("3004", "Kite Day");
        // An ActivityController is kept, not just the activity, so the test can drive pause, stop
        // and destroy itself.
        ActivityController<PictureBookActivity> reader = Robolectric.buildActivity(PictureBookActivity.class,
                KsRouterHelperTest.startedIntent(PictureBookActivity.class)).setup();
        View cards = reader.get().findViewById(R.id.card_anim_controller);
        idleUntil(() -> cards.getVisibility() == View.VISIBLE);
        // Leaving the book without collecting a word should award its first card's energy on the
        // server.
        reader.pause().stop().destroy();
        int energy = 0;
        // The award is sent after destroy, so the total is polled up to 50 times, 100 ms apart
        // (about 5 s), until it is non-zero.
        for (int i = 0; i < 50 && energy == 0; i++) {
            Thread.sleep(100);
            // await runs the suspend repository call with the supplied continuation and returns
            // its KsResult.
            energy = ((KsResult.Success<WordEnergyTotal>) await((scope, c) -> HomeRepository.INSTANCE.getWordEnergy(c))).getData().getTotal();
        }
        assertEquals(10, energy);
    }

    /**
     * As a member, tapping iv_like selects it once the server confirms. The favourite status for
     * 3001 then reads 1, and album 104's history names 3001 as the latest content played.
     */
    @Test
    public void theBooksFavouriteTogglesAndReadingUploadsTheHistory() throws Exception {
        logIn("13800000724");
        KsRouterHelper.INSTANCE.toPictureBook("3001", "The Paper Boat");
        PictureBookActivity reader = started(PictureBookActivity.class);
        idleUntil(() -> ((PBFlipView) reader.findViewById(R.id.flip_view)).getPageCount() > 0);
        reader.findViewById(R.id.iv_like).performClick();
        idleUntil(() -> reader.findViewById(R.id.iv_like).isSelected());
        // The raw Continuation cast matches the suspend function's continuation type to the
        // lambda's parameter.
        KsResult<FavoriteStatusBean> status = await((scope, c) -> HomeRepository.INSTANCE.queryFavoriteStatus("3001", "picture", (Continuation) c));
        assertEquals(Integer.valueOf(1), ((KsResult.Success<FavoriteStatusBean>) status).getData().getStatus());
        // the open book is the album's latest listen
        KsResult<AudioHistoryBean> history = await((scope, c) -> new AudioRepository().getHistory("104", "", (Continuation) c));
        assertEquals("3001", ((KsResult.Success<AudioHistoryBean>) history).getData().getPlay().getContentId());
    }
}
